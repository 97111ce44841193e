package com.mitator.fdt.internal.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks whether the workbench should be restarted now.
 */
public class RestartDialog {

	private RestartDialog() {
	}

	/**
	 * @param required whether the change only takes effect after a restart
	 * @return true if the user wants to restart now
	 */
	public static boolean openQuestion(Shell parent, boolean required) {
		String message = required ? "The changes take effect after a restart. Restart the workbench now?"
				: "It is recommended to restart the workbench. Restart now?";
		return MessageDialog.openQuestion(parent, "Restart Workbench", message);
	}
}
