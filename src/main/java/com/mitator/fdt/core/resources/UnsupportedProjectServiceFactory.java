/*
 * Gives projects that are not supported a service factory whose accessors mostly return null. Only
 * a few return something: getClasspath builds a new AS3Classpath from the project and its
 * IFlashProject adapter, getASKeywords returns an empty array and getDependencyTracker returns
 * IDependencyTracker.EMPTY, while loadPreferences does nothing. Callers must check every other
 * service for null before use.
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
import com.mitator.fdt.internal.core.resources.AS3Classpath;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * Service factory for unsupported projects; most services are null.
 */
public class UnsupportedProjectServiceFactory implements
		IFlashProjectServiceFactory {
	private final IProject project;

	public UnsupportedProjectServiceFactory(IProject project) {
		this.project = project;
	}

	public IASBindingQueryService getASBindingQueryService() {
		return null;
	}

	public String[] getASKeywords() {
		// An empty array instead of null, so keyword loops run zero times.
		return new String[0];
	}

	public IBindingStrategy getBindingStrategy() {
		return null;
	}

	public IClasspath getClasspath() {
		// A new classpath is built on each call, so state set on one result is not seen through
		// the next; the adapter lookup may itself return null.
		return new AS3Classpath(project, project
				.getAdapter(IFlashProject.class));
	}

	public ICompatibilityStrategy getCompatibilityStrategy() {
		return null;
	}

	public IDependencyTracker getDependencyTracker() {
		return IDependencyTracker.EMPTY;
	}

	public IDocumentCreator getDocumentCreator() {
		return null;
	}

	public IFormatter getFormatter() {
		return null;
	}

	public IImportAnalyser getImportAnalyser() {
		return null;
	}

	public IImportHelper getImportHelper(IRewriter rewriter, IScope scope) {
		return null;
	}

	public Language getLanguage() {
		return null;
	}

	public IOuterModelBindingQueryService getOuterModelBindingQueryService() {
		return null;
	}

	public IRewriter getRewriter() {
		return null;
	}

	public ITypeDetector getTypeDetector() {
		return null;
	}

	public IClasspath getClasspathWorkingCopy() {
		return null;
	}

	public IFormatter getFormatter(FileType type) {
		return null;
	}

	public IFormatter getFormatter(IFile file) {
		return null;
	}

	public void loadPreferences() {
	}

}
