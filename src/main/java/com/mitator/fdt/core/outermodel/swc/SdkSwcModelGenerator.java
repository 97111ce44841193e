/*
 * Builds an SWC model for a library that ships with the SDK installation. The SWC is named by a
 * path relative to the SDK. generatorModel resolves that path through the SDK preferences for the
 * owning flash project and takes the parsed result from SWCViewCache. A missing file or a parse
 * failure is logged and yields null. The three-argument setResource must run first, because the
 * IResource overload does nothing.
 */
package com.mitator.fdt.core.outermodel.swc;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.outermodel.AbstractSourceContainerModel;
import com.mitator.fdt.core.outermodel.IDocumentationHandler;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.outermodel.builder.IOuterModelSourceGenerator;
import com.mitator.fdt.core.resources.IFlashProject;

import java.io.FileNotFoundException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Generates SWC as SDK. SWC file is from SDK installation.
 */
public class SdkSwcModelGenerator extends AbstractSWCModelGenerator implements
		IOuterModelSourceGenerator {

	/**
	 * Set by the three-argument setResource. It is resolved to an absolute path for each project
	 * and also names the empty model.
	 */
	private IPath relativeName;

	@Override
	public AbstractSourceContainerModel generatorModel(IOuterModelElement parent) {
		if (!(parent instanceof ProjectModel)) {
			throw new IllegalArgumentException("Parent must be a project model");
		}
		ProjectModel projectModel = (ProjectModel) parent;
		IFlashProject flashProject = projectModel.getProject()
				.getAdapter(IFlashProject.class);
		try {
			IPath path = getAbsolutePathToSwc(this.relativeName, flashProject);
			// Unlike the workspace generator, no export flag is recorded for SDK libraries.
			return createOuterModelFromSWC(SWCViewCache.INSTANCE
					.getSdkSwcServiceFor(flashProject.getProject(), path));
		} catch (ClassNotFoundException e) {
			FDTCorePlugin.log(e);
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		} catch (FileNotFoundException e) {
			FDTCorePlugin.log(e);
		}

		return null;
	}

	@Override
	protected SWCModel getEmptySWCModel(IDocumentationHandler documentationHandler) {
		// The source is null because an SDK file is not a workspace resource.
		return new SWCModel(this.relativeName.toString(), null, isSdkBased(), documentationHandler);
	}

	private IPath getAbsolutePathToSwc(IPath relativeName,
			IFlashProject flashProject) throws FileNotFoundException {
		IPath path = FDTCorePlugin.getDefault().getSdkPreference()
				.getPathToSwc(relativeName, flashProject);
		// A path the preferences cannot resolve becomes a FileNotFoundException carrying the
		// relative name, which generatorModel catches and logs.
		if (path == null) {
			throw new FileNotFoundException(relativeName.toString());
		}
		return path;
	}

	public void setResource(IProject project, IPath relativeName, Object source) {
		this.relativeName = relativeName;
		this.source = source;
		setProject(project);
	}

	@Override
	public void setResource(IResource resource) {

	}

	@Override
	public boolean isSdkBased() {
		return true;
	}

}
