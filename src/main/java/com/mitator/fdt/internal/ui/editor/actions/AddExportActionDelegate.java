/*
 * Marks every selected resource for project export, then runs a single update of the exclude file
 * and marker tree. The post job it passes refreshes, in the Flash Explorer, the project it is
 * given.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.core.projectExport.IProjectExportMarkerUpdatePostJob;
import com.mitator.fdt.core.projectExport.ProjectExportResourceUpdater;
import com.mitator.fdt.ui.editor.actions.AbstractResourceActionDelegate;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public class AddExportActionDelegate extends AbstractResourceActionDelegate {

	public void run(IAction action) {
		List<IResource> resourceToExport = getSelectedResources();
		for (IResource r : resourceToExport) {
			ProjectExportResourceUpdater.INSTANCE.markForExport(r);
		}

		// Runs once after all marks are set, not once per resource.
		ProjectExportResourceUpdater.INSTANCE
				.updateExcludeFileAndMarkerTree(new IProjectExportMarkerUpdatePostJob() {
					public void run(IProject project) {
						FlashExplorer.refreshResource(project);
					}
				});
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}
