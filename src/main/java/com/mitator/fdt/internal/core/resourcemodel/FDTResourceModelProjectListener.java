/*
 * Keeps the resource model in step with workspace project events: added and moved projects are
 * registered with the shared model builder, and removed ones are dropped. Before it registers an
 * open Flash-nature project that has dependents, it asks the builder to auto-build any unbuilt
 * projects in that project's referenced build tree.
 */
package com.mitator.fdt.internal.core.resourcemodel;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resourcemodel.FDTResourceModelBuilder;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IProjectListener;
import com.mitator.fdt.internal.core.builder.FlashBuilder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class FDTResourceModelProjectListener implements IProjectListener {

	public void changeComplete(int changeFlags) {
	}

	public void projectAdded(IProject project) {
		try {
			if (project.isAccessible() && project.isOpen() && project.hasNature("com.mitator.fdt.core.FlashNature")) {
				IFlashProject fp = project.getAdapter(IFlashProject.class);
				if (!fp.getDependentProjects().isEmpty()) {
					FlashBuilder.autoBuildForUnbuildProjects(fp.getOrderedReferencedBuildTreeProjects(false),
							"Open " + project + " try to build");
				}
			}
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
		// This runs even when the nature check throws, so every added project reaches the model.
		FDTResourceModelBuilder.INSTANCE.addProject(project);
	}

	public void projectRemoved(IProject project) {
		FDTResourceModelBuilder.INSTANCE.removeProject(project);
	}

	public void projectMoved(IPath oldPath, IProject newProject) {
		// Only the new location is registered; nothing here removes the old path from the model.
		projectAdded(newProject);
	}

}
