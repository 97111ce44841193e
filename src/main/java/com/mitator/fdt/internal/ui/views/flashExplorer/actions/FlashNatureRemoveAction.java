/*
 * Removes the Flash nature from a single open project that has it. It then clears every problem
 * marker in the project and refreshes the project's node in the Flash explorer. updateSelection
 * stores the project that run later acts on.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionListenerAction;

public class FlashNatureRemoveAction extends SelectionListenerAction {

	private IProject project;

	public FlashNatureRemoveAction(String text, Shell shell) {
		super(text);
	}

	/**
	 * @see org.eclipse.ui.actions.SelectionListenerAction#updateSelection(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		if (selection.size() == 1) {
			Object element = selection.getFirstElement();
			if (element instanceof IProject) {
				// The project is recorded before the open and nature checks, so run's target is
				// set even when those checks fail.
				project = (IProject) element;
			} else {
				return false;
			}
		} else {
			return false;
		}

		try {
			if(!project.isOpen())
				return false;

			// Enabled only for an open project that has the nature, which is the opposite of the
			// add action's condition.
			if (project.hasNature("com.mitator.fdt.core.FlashNature")) 
				return true;

		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
		return false;
	}

	public void run() {
		try {
			IFlashProject flashProject = project.getAdapter(IFlashProject.class);
			flashProject.removeNature(null);
			// Passing true includes marker subtypes, and DEPTH_INFINITE covers the project and all
			// its descendants. Together they clear every problem marker, build problems included.
			project.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);

			FlashExplorer.refreshResource(project);

		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
	}
}
