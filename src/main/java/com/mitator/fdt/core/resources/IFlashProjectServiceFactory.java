/*
 * Declares the factory a project uses to reach its language services: classpath and working copy,
 * keywords, file type detection, formatters, document creation and rewriting, import helpers,
 * binding and compatibility strategies, binding queries, dependency tracking and import analysis.
 * loadPreferences is the only method that returns nothing.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.builder.IDependencyTracker;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IDocumentCreator;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.format.IFormatter;
import com.mitator.fdt.core.imports.IImportAnalyser;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;
import com.mitator.fdt.core.parser.IBindingStrategy;
import com.mitator.fdt.core.parser.ICompatibilityStrategy;
import com.mitator.fdt.internal.core.parser.binding.IASBindingQueryService;

import org.eclipse.core.resources.IFile;

public interface IFlashProjectServiceFactory {
    IClasspath getClasspath();

    IClasspath getClasspathWorkingCopy();

    String[] getASKeywords();

    ITypeDetector getTypeDetector();

    /**
     * A formatter can be asked for either by FileType or directly for an IFile.
     */
    IFormatter getFormatter(FileType type);

    IFormatter getFormatter(IFile file);

    IDocumentCreator getDocumentCreator();

    IRewriter getRewriter();

    Language getLanguage();

    IImportHelper getImportHelper(IRewriter rewriter, IScope scope);

    ICompatibilityStrategy getCompatibilityStrategy();

    IBindingStrategy getBindingStrategy();

    IASBindingQueryService getASBindingQueryService();

    IOuterModelBindingQueryService getOuterModelBindingQueryService();

    IDependencyTracker getDependencyTracker();

    IImportAnalyser getImportAnalyser();

    void loadPreferences();

}
