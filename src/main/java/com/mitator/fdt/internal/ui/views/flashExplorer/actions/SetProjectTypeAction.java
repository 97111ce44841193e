/*
 * Lets the user choose an SDK, player version and project type for the Flash project containing
 * the selected resource, then applies them. updateSelection stores that project when the single
 * selected resource lies in an open project with the Flash nature. run shows the dialog,
 * configures the project, resets its compiler and rebuilds.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.dialogs.SelectProjectTypeDialog;
import com.mitator.fdt.internal.ui.util.RefreshUtil;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionListenerAction;

public class SetProjectTypeAction extends SelectionListenerAction {

	/**
	 * Assigned only when the action is enabled, so it holds the project of the last accepted
	 * selection.
	 */
	private IProject fProject;

	private Shell fShell;

	/**
	 * Creates a new action.
	 */
	public SetProjectTypeAction(String text, Shell shell) {
		super(text);
		fShell = shell;
	}

	/**
	 * Enables the action for a single resource in an open Flash project.
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		if (selection.size() == 1) {
			Object element = selection.getFirstElement();
			if (element instanceof IResource) {
				// A file, folder or project alike resolves to its containing project.
				IResource conti = (IResource) element;

				try {
					if (!conti.getProject().isOpen() || !conti.getProject().hasNature("com.mitator.fdt.core.FlashNature"))
						return false;
				} catch (CoreException e1) {
					// If the nature check fails, the error is logged and the action is disabled.
					FDTUIPlugin.log(e1);
					return false;
				}

				fProject = conti.getProject();
				return true;
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc) Method declared on IAction.
	 */
	public void run() {
		IFlashProject flashProject = fProject.getAdapter(IFlashProject.class);
		SelectProjectTypeDialog dialog = new SelectProjectTypeDialog(fShell, "Set Project Type");

		int result = dialog.open();

		// Cancel, or a project that does not adapt to IFlashProject, leaves the project untouched.
		if (result == Window.OK && flashProject != null)
			try {
				flashProject.configure(dialog.getSelectedSdkName(), dialog.getPlayerVersion(), dialog.getProjectType());
				// The compiler reset comes after configure and before the build, so the build runs
				// after both.
				RefreshUtil.resetCompilerFor(fProject.getProject());
				RefreshUtil.runBuildWithProgressMonitor(fProject);
			} catch (CoreException ce) {
				// A CoreException in any step is logged and the remaining steps are skipped.
				FDTUIPlugin.log(ce);
			}
	}
}
