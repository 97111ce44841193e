/*
 * Supplies the AS3 language services for one project: formatters, type detector, rewriter, binding
 * and compatibility strategies, classpath, query services, dependency tracker and import analyser.
 * The type detector and the two formatters are set up at construction, the formatters coming from
 * the formatter extension point. Most other services are created on first request and cached in
 * fields, so later calls get the same instance. getCompatibilityStrategy and getBindingStrategy
 * both build on getASBindingQueryService, and getClasspath relies on getFlashProject. The document
 * creator and the classpath working copy are new on every call.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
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
import com.mitator.fdt.internal.core.builder.DependencyTracker;
import com.mitator.fdt.internal.core.imports.AS3ImportAnalyser;
import com.mitator.fdt.internal.core.parser.AS3CompatibilityStrategy;
import com.mitator.fdt.internal.core.parser.binding.AS3BindingQueryService;
import com.mitator.fdt.internal.core.parser.binding.AS3BindingStrategy;
import com.mitator.fdt.internal.core.parser.binding.IASBindingQueryService;
import com.mitator.fdt.internal.core.parser.binding.OuterModelBindingQueryService;
import com.mitator.fdt.internal.core.parser.rewrite.DocumentCreator;
import com.mitator.fdt.internal.core.parser.rewrite.as3.AS3Rewriter;
import com.mitator.fdt.internal.core.resources.AS3Classpath;
import com.mitator.fdt.internal.core.resources.AS3TypeDetector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public class AS3ProjectServiceFactory implements IFlashProjectServiceFactory {

    private AS3TypeDetector typeDetector;
    private IFormatter asformatter;
    private IFormatter mxmlformatter;
    private AS3Rewriter rewriter;
    private ICompatibilityStrategy compatibilityStrategy;
    private IBindingStrategy bindingStrategy;
    private IProject project;
    private IClasspath classpath;
    private IASBindingQueryService queryService;
    private IOuterModelBindingQueryService osQueryService;
    private DependencyTracker dependencyTracker;
    private IImportAnalyser importAnalyser;
    private IFlashProject flashProject;

    /**
     * Sets up only the type detector and the two formatters; project and flashProject are not set,
     * and the formatters are not bound to any project.
     */
    public AS3ProjectServiceFactory() {
        this.typeDetector = new AS3TypeDetector();
        this.asformatter = FDTCoreExtensionPoints.INSTANCE.getFormatterExtensionPoint().getFormatterFor("as");
        this.mxmlformatter = FDTCoreExtensionPoints.INSTANCE.getFormatterExtensionPoint().getFormatterFor("mxml");
    }

    /**
     * Binds each formatter to the project with useProject, unlike the no-argument constructor.
     */
    public AS3ProjectServiceFactory(IProject project, IFlashProject flashProject) {
        this.project = project;
        this.flashProject = flashProject;
        this.typeDetector = new AS3TypeDetector();
        this.asformatter = FDTCoreExtensionPoints.INSTANCE.getFormatterExtensionPoint().getFormatterFor("as");
        this.asformatter.useProject(project);
        this.mxmlformatter = FDTCoreExtensionPoints.INSTANCE.getFormatterExtensionPoint().getFormatterFor("mxml");
        this.mxmlformatter.useProject(project);
    }

    public String[] getASKeywords() {
        return TextAS3Keywords.getInstance().getWords();
    }

    /**
     * MXML and FXG class files share the MXML formatter; every other file type falls through to
     * the AS formatter.
     */
    public IFormatter getFormatter(FileType fileType) {
        switch (fileType) {
        case MXML_CLASS:
        case FXG_CLASS: {
            return mxmlformatter;
        }
        default:
            return asformatter;
        }
    }
    
	/**
	 * Chooses by file extension: "as" gives the AS formatter, and "mxml" or "fxg" give the MXML
	 * formatter. A null file or any other extension, such as that of "Main.txt", falls back to the
	 * AS formatter.
	 */
	public IFormatter getFormatter(IFile file) {
		if (file != null) {
			if ("as".equals(file.getFileExtension())) {
				return asformatter;
			} else if ("mxml".equals(file.getFileExtension())) {
				return mxmlformatter;
			} else if ("fxg".equals(file.getFileExtension()))
				return mxmlformatter;
		}
		return asformatter;
	}    

    public ITypeDetector getTypeDetector() {
        return typeDetector;
    }

    public IRewriter getRewriter() {
        if (rewriter == null)
            rewriter = new AS3Rewriter(project);
        return rewriter;
    }

    /**
     * Not cached: each call wraps this factory in a new DocumentCreator.
     */
    public IDocumentCreator getDocumentCreator() {
        return new DocumentCreator(this);
    }

    public Language getLanguage() {
        return Language.AS3;
    }

    /**
     * Delegates to the import helper factory of the scope's root, passing the rewriter, the scope
     * and the document of the root's compilation unit.
     */
    public IImportHelper getImportHelper(IRewriter rewriter, IScope scope) {
        IImportHelperFactory base = scope.getRoot().getImportHelperFactory();
        return base.create(rewriter, scope, scope.getRoot().getCompilationUnit().getDocument());
    }

    public ICompatibilityStrategy getCompatibilityStrategy() {
        // Building the compatibility strategy also creates the binding query service if it does
        // not exist yet, and passes in that service's build context.
        if (compatibilityStrategy == null)
            compatibilityStrategy = new AS3CompatibilityStrategy(getASBindingQueryService().getBuildContext());
        return compatibilityStrategy;
    }

    public IBindingStrategy getBindingStrategy() {
        if (bindingStrategy == null)
            bindingStrategy = new AS3BindingStrategy(project, getASBindingQueryService());
        return bindingStrategy;
    }

    /**
     * Loaded from file once, on the first call; later calls return the same classpath object.
     */
    public IClasspath getClasspath() {
        if (classpath == null) {
            classpath = new AS3Classpath(project, getFlashProject());
            classpath.loadFromFile();
        }
        return classpath;
    }

    /**
     * Builds a classpath object separate from the cached one on every call, loaded from the same
     * file but with auto-write turned off.
     */
    public IClasspath getClasspathWorkingCopy() {
        IClasspath classpath = new AS3Classpath(project, getFlashProject());
        classpath.loadFromFile();
        classpath.setAutoWrite(false);
        return classpath;
    }

    /**
     * Uses the flashProject given to the constructor; otherwise it adapts the project on first use
     * and keeps the result.
     */
    private IFlashProject getFlashProject() {
        if (flashProject == null) {
            flashProject = project.getAdapter(IFlashProject.class);
        }
        return flashProject;
    }

    /**
     * Shared by getCompatibilityStrategy and getBindingStrategy, so both see the same query
     * service.
     */
    public IASBindingQueryService getASBindingQueryService() {
        if (queryService == null)
            queryService = new AS3BindingQueryService(project);
        return queryService;
    }

    public IOuterModelBindingQueryService getOuterModelBindingQueryService() {
        if (osQueryService == null)
            osQueryService = new OuterModelBindingQueryService(project);
        return osQueryService;
    }

    public IDependencyTracker getDependencyTracker() {
        if (dependencyTracker == null)
            dependencyTracker = new DependencyTracker(project);
        return dependencyTracker;
    }

    public IImportAnalyser getImportAnalyser() {
        if (importAnalyser == null)
            importAnalyser = new AS3ImportAnalyser();
        return importAnalyser;
    }

    /**
     * Sets the load-preferences flag on both formatters.
     */
    public void loadPreferences() {
        asformatter.setLoadPreferences(true);
        mxmlformatter.setLoadPreferences(true);
    }
}
