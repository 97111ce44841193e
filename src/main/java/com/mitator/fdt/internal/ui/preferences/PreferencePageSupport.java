package com.mitator.fdt.internal.ui.preferences;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;

/**
 * Support class to show preference pages programmatically without reflection.
 */
public class PreferencePageSupport {

	/**
	 * Only static helpers; never instantiated.
	 */
	private PreferencePageSupport() {
	}

	/**
	 * Shows the given preference page under the given id.
	 * 
	 * @param shell
	 *            the shell
	 * @param id
	 *            the page id to show; must not be <code>null</code>
	 * @param page
	 *            the page to show
	 * @return <code>true</code> if the dialog was closed with OK
	 */
	public static boolean showPreferencePage(final Shell shell,
			final String id, final IPreferencePage page) {
		// Create the node and dialog
		final IPreferenceNode targetNode = new PreferenceNode(id, page);
		// A manager with only this node makes the dialog show just this one page, with no other
		// workbench pages.
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(targetNode);
		final PreferenceDialog dialog = new PreferenceDialog(shell, manager);

		// Open the dialog on the node
		final boolean[] result = new boolean[1];
		// boolean[] lets the anonymous Runnable hand back its result, because it cannot assign to
		// a local variable.
		BusyIndicator.showWhile(shell.getDisplay(), new Runnable() {
			public void run() {
				// create() must come before setMessage, because the message area exists only after
				// the dialog is created.
				dialog.create();
				dialog.setMessage(targetNode.getLabelText());
				// open() blocks until the dialog closes, so the busy cursor spans the whole
				// session.
				result[0] = dialog.open() == Window.OK;
			}
		});
		return result[0];
	}
}
