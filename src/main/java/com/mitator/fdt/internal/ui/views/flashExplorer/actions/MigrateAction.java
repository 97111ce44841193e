/*
 * Migrates a Flash project with Fdt3ToFdt4Migrator as a selection-driven action. updateSelection
 * stores the single selected project in fProject. run then asks the migrator whether anything
 * needs migrating and, if so, shows a project-type dialog fed by a classpath matcher. It then
 * configures the project with the chosen SDK, player version and type, migrates it and starts a
 * build. run relies on updateSelection having stored a project first.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.core.migrate.Fdt3ToFdt4Migrator;
import com.mitator.fdt.core.migrate.MatchFDT3ClasspathWithProjectType;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.dialogs.SelectProjectTypeDialog;
import com.mitator.fdt.internal.ui.util.RefreshUtil;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionListenerAction;

public class MigrateAction extends SelectionListenerAction {

	/**
	 * Holds the last single selected IProject. It is set even when that project is closed and the
	 * action ends up disabled.
	 */
	private IProject fProject;

	private Shell fShell;

	/**
	 * Creates a new action.
	 */
	public MigrateAction(String text, Shell shell) {
		super(text);
		fShell = shell;
	}

	/*
	 * (non-Javadoc) Method declared on SelectionListenerAction.
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		// Enabled only for exactly one selected IProject that is open. Both nature branches return
		// true, so an open project is accepted with or without the Flash nature.
		if (selection.size() == 1) {
			Object element = selection.getFirstElement();
			if (element instanceof IProject) {
				fProject = (IProject) element;

				try {
					if (!fProject.isOpen()) {
						return false;
					} else if (!fProject.hasNature("com.mitator.fdt.core.FlashNature")) {
						return true;
					}
				} catch (CoreException e) {
					// If the open or nature state cannot be read, the error is reported through
					// catched and the action is disabled.
					FDTUIPlugin.catched(e);
					return false;
				}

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
		// A null result means nothing to migrate, and only the information message is shown; any
		// non-null result opens the dialog.
		if (Fdt3ToFdt4Migrator.needsMigration(flashProject) != null) {
			// The same matcher feeds the dialog's lists and is later passed to migrate, so both
			// work from one classpath analysis; it is final so the anonymous dialog can capture
			// it.
			final MatchFDT3ClasspathWithProjectType matcher = new MatchFDT3ClasspathWithProjectType(fProject);

			// Overrides the dialog's lists so it offers the matcher's project types, and for each
			// type the SDKs ordered by the matcher's library entries.
			SelectProjectTypeDialog dialog = new SelectProjectTypeDialog(fShell, "Migrate Project") {
				protected List<IProjectType> getProjectTypes() {
					return matcher.getProjectTypes();
				}

				protected List<ISdk> getSdksFor(IProjectType pt) {
					return matcher.getOrderedSdksForLibEntries(pt);
				}
			};
			int result = dialog.open();

			// If the project does not adapt to IFlashProject, the dialog still opens but nothing
			// is changed.
			if (result == Window.OK && flashProject != null) {
				try {
					IProjectType projectType = dialog.getProjectType();
					// Configure runs before migrate and the build runs last, so the build sees
					// both changes.
					flashProject.configure(dialog.getSelectedSdkName(), dialog.getPlayerVersion(), projectType);
					Fdt3ToFdt4Migrator.migrate(flashProject, matcher, projectType);
					RefreshUtil.runBuildWithProgressMonitor(fProject);
				} catch (CoreException ce) {
					// A CoreException from any step is logged and the remaining steps are skipped.
					FDTUIPlugin.log(ce);
				}

			}
		} else {
			MessageDialog.openInformation(fShell, "Migration", "Project does not need migration.");
		}
	}

}
