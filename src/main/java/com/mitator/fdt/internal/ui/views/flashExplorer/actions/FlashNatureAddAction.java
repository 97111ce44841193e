/*
 * Adds the Flash nature to a single open project that lacks it. updateSelection stores the
 * selected project in fProject, and run relies on that field being set. run asks the user for an
 * SDK, a player version and a project type through SelectProjectTypeDialog. It then configures the
 * project, adds the nature, resets the project's compiler and runs a build with progress.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.dialogs.SelectProjectTypeDialog;
import com.mitator.fdt.internal.ui.util.RefreshUtil;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionListenerAction;

public class FlashNatureAddAction extends SelectionListenerAction {

	private Shell fShell;
	private IProject fProject;

	public FlashNatureAddAction(String text, Shell shell) {
		super(text);
		fShell = shell;
	}

	/**
	 * @see org.eclipse.ui.actions.SelectionListenerAction#updateSelection(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		// fProject is assigned before the open and nature checks, so it can hold a project even
		// when the action ends up disabled.
		if (selection.size() == 1) {
			Object element = selection.getFirstElement();
			if (element instanceof IProject) {
				fProject = (IProject) element;
			} else {
				return false;
			}
		} else {
			return false;
		}

		try {
			// Closed projects are rejected first, before hasNature is called.
			if(!fProject.isOpen())
				return false;

			if (!fProject.hasNature("com.mitator.fdt.core.FlashNature")) 
				return true;

		} catch (CoreException e) {
			// A CoreException from hasNature is reported through catched, and the action stays
			// disabled.
			FDTUIPlugin.catched(e);
		}

		return false;
	}

	public void run() {
		
		final IFlashProject flashProject = fProject.getAdapter(IFlashProject.class);
		SelectProjectTypeDialog dialog = new SelectProjectTypeDialog(fShell, "Add Flash Nature");
		int result = dialog.open();
		// If the dialog is cancelled, or the project has no IFlashProject adapter, nothing
		// changes.
		if(result == Window.OK) {
			if (flashProject != null) {
				try {
					// Applies the chosen SDK, player version and type, then adds the nature.
					// Afterwards the compiler is reset and a build runs with progress; a
					// CoreException from any of these steps is logged and stops the rest.
					flashProject.configure(dialog.getSelectedSdkName(), dialog.getPlayerVersion(), dialog.getProjectType());
					flashProject.addNature(null);
					
					RefreshUtil.resetCompilerFor(fProject.getProject());
					RefreshUtil.runBuildWithProgressMonitor(fProject);
				} catch (CoreException e) {
					FDTUIPlugin.log(e);
				}
			}
		}
	}
}
