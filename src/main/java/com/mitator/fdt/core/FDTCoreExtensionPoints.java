/*
 * Single shared registry that holds one wrapper object for each plug-in extension point and hands
 * it out through getters. As an enum with one constant, INSTANCE is created once when the enum
 * class is initialised, and every field initialiser runs then, in declaration order. Each getter
 * returns that same object on every call, so all callers share one wrapper per extension point.
 */
package com.mitator.fdt.core;

import com.mitator.fdt.core.format.FormatterExtensionPoint;
import com.mitator.fdt.core.format.IFormatterExtensionPoint;
import com.mitator.fdt.core.outermodel.builder.IOuterModelSourceContainerExtensionPoint;
import com.mitator.fdt.core.outermodel.builder.IOuterModelSourceUnitGeneratorExtensionPoint;
import com.mitator.fdt.core.outermodel.builder.OuterModelSourceContainerExtensionPoint;
import com.mitator.fdt.core.outermodel.builder.OuterModelSourceUnitGeneratorExtensionPoint;
import com.mitator.fdt.core.outermodel.source.ISourceActionFactoryExtensionPoint;
import com.mitator.fdt.core.outermodel.source.SourceActionFactoryExtensionPoint;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtensionExtensionPoint;
import com.mitator.fdt.core.problems2.IProblemTypeExtensionPoint;
import com.mitator.fdt.core.problems2.IRegionTypeExtensionPoint;
import com.mitator.fdt.core.problems2.ProblemTypeExtensionPoint;
import com.mitator.fdt.core.problems2.RegionTypeExtensionPoint;
import com.mitator.fdt.core.resourcemodel.IParsableFilesExtensionPoint;
import com.mitator.fdt.internal.core.preferences.projectTemplate.TemplateExtensionExtensionPoint;
import com.mitator.fdt.internal.core.resourcemodel.ParsableFilesExtensionPoint;

public enum FDTCoreExtensionPoints {
    /**
     * The only constant, so all access goes through FDTCoreExtensionPoints.INSTANCE. An exception
     * thrown by any wrapper constructor below would abort enum initialisation and surface as
     * ExceptionInInitializerError on first access.
     */
    INSTANCE;
    
    /**
     * No method here reassigns these fields and there are no setters, so each wrapper stays the
     * same object for as long as the enum class is loaded.
     */
    private IProblemTypeExtensionPoint problemTypeExtensionPoint = new ProblemTypeExtensionPoint();

    private IRegionTypeExtensionPoint regionTypeExtensionPoint = new RegionTypeExtensionPoint();

    /**
     * Returned by getProjectTemplateExtensionExtensionPoint, whose name says "ProjectTemplate"
     * where this field says "template".
     */
    private ITemplateExtensionExtensionPoint templateExtensionExtensionPoint = new TemplateExtensionExtensionPoint();

    private IOuterModelSourceContainerExtensionPoint outerModelSourceContainerExtensionPoint = new OuterModelSourceContainerExtensionPoint();

    private IOuterModelSourceUnitGeneratorExtensionPoint outerModelSourceUnitGeneratorExtensionPoint = new OuterModelSourceUnitGeneratorExtensionPoint();

    private ISourceActionFactoryExtensionPoint sourceActionFactoryExtensionPoint = new SourceActionFactoryExtensionPoint();

    /**
     * Returned by getParsableFilesExtensionPoint; the field is spelled "parseable" while the
     * getter and the type use "Parsable".
     */
    private IParsableFilesExtensionPoint parseableFilesExtensionPoint = new ParsableFilesExtensionPoint();
    
    private IFormatterExtensionPoint formatterExtensionPoint = new FormatterExtensionPoint();

    public IRegionTypeExtensionPoint getRegionTypeExtensionPoint() {
        return regionTypeExtensionPoint;
    }

    public IProblemTypeExtensionPoint getProblemTypeExtensionPoint() {
        return problemTypeExtensionPoint;
    }

    public IOuterModelSourceContainerExtensionPoint getOuterModelSourceContainerExtensionPoint() {
        return outerModelSourceContainerExtensionPoint;
    }

    public IOuterModelSourceUnitGeneratorExtensionPoint getOuterModelSourceUnitGeneratorExtensionPoint() {
        return outerModelSourceUnitGeneratorExtensionPoint;
    }

    public ISourceActionFactoryExtensionPoint getSourceActionFactoryExtensionPoint() {
        return sourceActionFactoryExtensionPoint;
    }
    
    public IParsableFilesExtensionPoint getParsableFilesExtensionPoint() {
        return parseableFilesExtensionPoint;
    }

	/**
	 * Like the other getters, this returns the eagerly built shared instance and never creates a
	 * new one, so state held in the wrapper is visible to every caller.
	 */
	public IFormatterExtensionPoint getFormatterExtensionPoint() {
		return formatterExtensionPoint;
	}

	public ITemplateExtensionExtensionPoint getProjectTemplateExtensionExtensionPoint(){
		return templateExtensionExtensionPoint;
	}
}
