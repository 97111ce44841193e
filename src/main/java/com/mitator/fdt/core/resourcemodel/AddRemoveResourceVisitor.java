/*
 * Applies the added and removed resources of a delta to the project models held by
 * FDTResourceModel. Files go to the project's addFile or removeFile. Folders become source-folder
 * containers or packages, depending on the project classpath. Library swcs become or stop being
 * ResourceLibraryModel containers. A changed classpath file rebuilds the whole project model. The
 * list of resources removed from the classpath widens the library check, so swcs just dropped from
 * it are still handled as libraries.
 */
package com.mitator.fdt.core.resourcemodel;

import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;

final class AddRemoveResourceVisitor extends AbstractResourceChangeVisitor {

	private final FDTResourceModel resourceModel;
	private final List<IResource> removedResourceFromClassPath;

	public AddRemoveResourceVisitor(FDTResourceModel resourceModel, List<IResource> removedResourceFromClassPath) {
		this.resourceModel = resourceModel;
		this.removedResourceFromClassPath = removedResourceFromClassPath;
	}

	/**
	 * Example: a CHANGED kind is 4, and 4 masked with ADDED and REMOVED gives 0, so changed source
	 * files and folders are ignored here.
	 */
	protected boolean isKindRelevant(int kind) {
		if ((kind & (IResourceDelta.ADDED | IResourceDelta.REMOVED)) != 0)
			return true;
		return false;
	}

	protected void handleFile(IFile file, int kind) {
		ResourceProject projectModel = resourceModel.getProject(file
				.getProject());
		if (kind == IResourceDelta.ADDED) {
			projectModel.addFile(file);
		} else if (kind == IResourceDelta.REMOVED) {
			projectModel.removeFile(file);
		}
	}

	/**
	 * Replaces the project's model with a freshly built one, so all earlier incremental edits are
	 * discarded.
	 */
	protected void handleClasspathChanged(IFile classpathFile) {
		classpathChanged(classpathFile);
	}

	private void classpathChanged(IFile classpathFile) {
		FDTResourceModelBuilder.INSTANCE
				.renewModel(classpathFile.getProject());
	}

	/**
	 * A CHANGED library swc, which the base class routes here, matches neither branch and leaves
	 * the model unchanged.
	 */
	protected void handleSWC(IFile swcFile, int kind) {
		ResourceProject projectModel = resourceModel.getProject(swcFile
				.getProject());
		if (kind == IResourceDelta.ADDED) {
			projectModel.addSourceUnitContainer(new ResourceLibraryModel(
					projectModel, swcFile));
		} else if (kind == IResourceDelta.REMOVED) {
			projectModel.removeSourceUnitContainer(swcFile);
		}

	}	

	protected void handleFolder(IFolder folder,
			int kind) {
		ResourceProject projectModel = resourceModel
				.getProject(folder.getProject());
		IFlashProject flashProject = folder.getProject()
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory()
				.getClasspath();
		// Folders the classpath lists as source folders become top-level containers; any other
		// folder is placed as a package under an existing container.
		if (classpath.isSourceFolder(folder.getProjectRelativePath()
				.toString())) {
			if (kind == IResourceDelta.ADDED) {
				projectModel
						.addSourceUnitContainer(new ResourceSourceFolder(
								projectModel, folder));
			} else if (kind == IResourceDelta.REMOVED) {
				projectModel.removeSourceUnitContainer(folder);
			}
		} else {
			if (kind == IResourceDelta.ADDED) {
				projectModel.addPackage(folder);
			} else if (kind == IResourceDelta.REMOVED) {
				projectModel.removePackage(folder);
			}
		}
	}

	/**
	 * Also counts resources in the removed-from-classpath list, so their removal is still applied
	 * as a library removal.
	 */
	@Override
	protected boolean isOrWasClasspathEntry(IResource resource) {
		if (super.isOrWasClasspathEntry(resource)||removedResourceFromClassPath.contains(resource))
			return true;
		return false;
	}

}
