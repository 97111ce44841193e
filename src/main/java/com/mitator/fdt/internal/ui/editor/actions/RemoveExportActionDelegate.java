/*
 * Marks each selected resource for exclusion from project export, then has the shared updater
 * rewrite the exclude file and marker tree. The post job refreshes the project it is given in the
 * Flash Explorer.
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

public class RemoveExportActionDelegate extends AbstractResourceActionDelegate{

	@Override
	public void	run(IAction action){
		
		List<IResource> resourceToExport = getSelectedResources();
		for(IResource r : resourceToExport)
		{
			ProjectExportResourceUpdater.INSTANCE.markForExclusion(r);
		}
		 
		// All resources are marked before this call, so a single update covers the whole
		// selection.
		ProjectExportResourceUpdater.INSTANCE.updateExcludeFileAndMarkerTree(new IProjectExportMarkerUpdatePostJob(){

			public void run(IProject project) {
				FlashExplorer.refreshResource(project);
			}
			
		});
	
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}
}
