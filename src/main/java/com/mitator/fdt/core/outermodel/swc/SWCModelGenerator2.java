/*
 * Builds an SWC model for an SWC file inside a workspace project. setResource must run first: it
 * stores the file, makes it the model source and sets the project. generatorModel then takes the
 * parsed SWC from the shared SWCViewCache, which also records this project as a referrer. It turns
 * that into a model and records on the project model whether the file is exported. Parse or
 * resource failures are logged and produce null.
 */
package com.mitator.fdt.core.outermodel.swc;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.outermodel.AbstractSourceContainerModel;
import com.mitator.fdt.core.outermodel.IDocumentationHandler;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.outermodel.SwcModelCache;
import com.mitator.fdt.core.outermodel.builder.IOuterModelSourceGenerator;
import com.mitator.fdt.core.projectExport.ProjectExportResourceUpdater;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Generates SWC model from SWC file in the workspace.
 */
// Not thread safe / not reentrant
public class SWCModelGenerator2 extends AbstractSWCModelGenerator implements
		IOuterModelSourceGenerator {
	/**
	 * Set only by setResource and read by both generatorModel and getEmptySWCModel, so calling
	 * either before setResource dereferences null.
	 */
	IFile file;

	@Override
	public AbstractSourceContainerModel generatorModel(IOuterModelElement parent) {
		if (!(parent instanceof ProjectModel)) {
			throw new IllegalArgumentException("Parent must be a project model");
		}
		ProjectModel projectModel = (ProjectModel) parent;

		try {
			SwcModelCache swcModelCache = SWCViewCache.INSTANCE.getSwcServiceFor(this.file);
			// The cache returns null when the file is neither cached nor present in the workspace.
			if (swcModelCache == null) {
				return null;
			}
			SWCModel sourceContainer = createOuterModelFromSWC(swcModelCache);
			// The export flag is recorded per model on the project model, so it is refreshed each
			// time a model is generated.
			boolean isExported = ProjectExportResourceUpdater.INSTANCE.isExported(this.file);
			projectModel.setSwcIsExported(sourceContainer, isExported);
			return sourceContainer;
		} catch (ClassNotFoundException e) {
			FDTCorePlugin.log(e);
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}

		return null;
	}

	@Override
	public void setResource(IResource resource) {
		// The assertion is active only when assertions are enabled; otherwise a non-file resource
		// fails with ClassCastException on the cast below.
		assert resource instanceof IFile;
		this.file = (IFile) resource;
		this.source = this.file;
		IProject project = this.file.getProject();
		setProject(project);
	}

	@Override
	protected boolean isSdkBased() { return false; }

	@Override
	protected SWCModel getEmptySWCModel(IDocumentationHandler documentationHandler) {
		// The empty model is named after the file's name and keeps the file as its source.
		return new SWCModel(this.file.getName(), this.source, isSdkBased(), documentationHandler);
	}

}
