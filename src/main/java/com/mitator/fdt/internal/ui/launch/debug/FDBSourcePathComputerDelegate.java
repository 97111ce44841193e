/*
 * Chooses the source containers for a launch from its PROJECT_NAME attribute, read as a workspace
 * path. For a Flash project it builds one project container per project in its ordered build tree.
 * For a project without the Flash adapter it uses the whole workspace. For any other resource it
 * uses the parent project or folder. When nothing resolves, it also falls back to the whole
 * workspace.
 */
package com.mitator.fdt.internal.ui.launch.debug;

import com.mitator.fdt.core.resources.IFlashProject;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate;
import org.eclipse.debug.core.sourcelookup.containers.FolderSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.ProjectSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.WorkspaceSourceContainer;

public class FDBSourcePathComputerDelegate implements ISourcePathComputerDelegate {

	@Override
	public ISourceContainer[] computeSourceContainers(ILaunchConfiguration configuration, IProgressMonitor monitor) throws CoreException {
		String path = configuration.getAttribute("PROJECT_NAME", (String) null);
		ISourceContainer sourceContaine = null;
		if (path != null) {
			IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(path));
			if (resource != null) {
				if (resource instanceof IProject) {
					IFlashProject fp = resource.getAdapter(IFlashProject.class);
					if (fp == null) {
						return new ISourceContainer[] { new WorkspaceSourceContainer() };
					}
					// Keeps the build-tree order returned here. Each container is created with
					// referenced-project searching off, because the referenced projects are
					// already listed. An empty list yields an empty container array.
					List<IProject> projects = fp.getOrderedReferencedBuildTreeProjects(false);
					ISourceContainer[] result = new ISourceContainer[projects.size()];
					int i = 0;
					for (IProject project : projects) {
						result[i] = new ProjectSourceContainer(project, false);
						i++;
					}
					return result;
				} else {
					IContainer container = resource.getParent();
					// A non-project member is looked up in its direct parent only, and a parent
					// that is neither a project nor a folder leaves the workspace fallback.
					if (container.getType() == IResource.PROJECT) {
						sourceContaine = new ProjectSourceContainer((IProject) container, false);
					} else if (container.getType() == IResource.FOLDER) {
						sourceContaine = new FolderSourceContainer(container, false);
					}
				}
			}
		}
		if (sourceContaine == null) {
			sourceContaine = new WorkspaceSourceContainer();
		}
		return new ISourceContainer[] { sourceContaine };
	}



}
