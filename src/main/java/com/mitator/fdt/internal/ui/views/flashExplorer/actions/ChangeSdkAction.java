/*
 * Lets the user pick a different SDK and player version for a Flash project from the explorer. It
 * is enabled for a single SDK folder node or for any resource in an open Flash project, and
 * records that project. run refuses projects that still need migration or have no project type. It
 * then opens the SDK dialog seeded with the current SDK name, player version, raw SDK swc paths
 * and runtime, and writes the choice back. The compiler is reset and a build run only when a
 * setter reports a change.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.core.migrate.Fdt3ToFdt4Migrator;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.dialogs.SdkSelectDialog;
import com.mitator.fdt.internal.ui.util.RefreshUtil;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualSdkFolder;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionListenerAction;

public class ChangeSdkAction extends SelectionListenerAction {

	private Shell fShell;

	/**
	 * Set by updateSelection and read by run; a rejected selection leaves the previous project in
	 * place.
	 */
	private IProject fProject;

	public ChangeSdkAction(String text, Shell shell) {
		super(text);
		fShell = shell;
	}

	protected boolean updateSelection(IStructuredSelection selection) {
		if (selection.size() != 1)
			return false;
		Object element = selection.getFirstElement();
		if (element instanceof VirtualSdkFolder) {
			try {
				VirtualSdkFolder vsdkfolder = (VirtualSdkFolder) element;
				// An SDK folder's parent is its project, as set by
				// VirtualSdkFolder.setFlashProject; a closed project makes hasNature throw, which
				// disables the action.
				fProject = (IProject) vsdkfolder.getParent();
				return fProject.hasNature("com.mitator.fdt.core.FlashNature");
			} catch (CoreException e) {
				e.printStackTrace();
				return false;
			}
		}
		if (element instanceof IResource) {
			IResource conti = (IResource) element;
			try {
				// A resource counts only when its project is open and has the Flash nature.
				if (!(conti.getProject().isOpen() && conti.getProject()
						.hasNature("com.mitator.fdt.core.FlashNature")))
					return false;
			} catch (CoreException e1) {
				FDTUIPlugin.log(e1);
				return false;
			}
			fProject = conti.getProject();
			return true;
		}
		return false;
	}

	public void run() {
		IFlashProject flashProject = fProject.getAdapter(IFlashProject.class);
		// A non-null result from needsMigration means migration is still pending.
		if (Fdt3ToFdt4Migrator.needsMigration(flashProject) != null) {
			MessageDialog.openInformation(fShell, "Change SDK",
					"Please migrate this project.");
			return;
		}
		IProjectType.Runtime runtime = flashProject.getRuntime();
		if (runtime == null) {
			MessageDialog.openInformation(fShell, "Change SDK",
					"Please set a project type.");
			return;
		}
		SdkSelectDialog dialog = new SdkSelectDialog(fShell, flashProject.getSdkName(),
				flashProject.getPlayerVersion(),
				flashProject.getServiceFactory().getClasspath().getRawSdkSwcPaths(), runtime);
		if (dialog.open() == Window.CANCEL)
			return;
		String selectedLibName = dialog.getSelectedSdkName();
		String playerVersion = dialog.getPlayerVersion();
		// An empty or missing SDK name from the dialog leaves the project untouched.
		if (selectedLibName == null || selectedLibName.length() == 0)
			return;
		// The non-short-circuit |= makes both setters run; keeping the same SDK with a new player
		// version still yields true and triggers the rebuild.
		boolean change = false;
		change |= flashProject.setSdkName(selectedLibName);
		change |= flashProject.setPlayerVersion(playerVersion);
		if (change) {
			// The compiler is reset before the build, so the build starts after the new SDK and
			// player version are in place.
			RefreshUtil.resetCompilerFor(fProject.getProject());
			RefreshUtil.runBuildWithProgressMonitor(fProject);
		}
	}

}
