/*
 * Stand-in for org.eclipse.update.ui.UpdateManagerUI of the removed Eclipse Update Manager (not
 * served for Eclipse 4). Not the original code: only the member this project calls. The installer
 * is now the p2 "Install New Software" command.
 */
package org.eclipse.update.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public class UpdateManagerUI {

	/**
	 * The p2 command that opens the install wizard.
	 */
	private static final String INSTALL_COMMAND = "org.eclipse.equinox.p2.ui.sdk.install"; //$NON-NLS-1$

	private UpdateManagerUI() {
	}

	/**
	 * Opens the software installer; tells the user when none is available.
	 */
	public static void openInstaller(Shell shell) {
		try {
			IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
			handlerService.executeCommand(INSTALL_COMMAND, null);
		} catch (Exception e) {
			MessageDialog.openInformation(shell, "Install New Software",
					"No software installer is available in this installation.");
		}
	}
}
