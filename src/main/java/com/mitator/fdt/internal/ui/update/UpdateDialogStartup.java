/*
 * Shows the update dialog after workbench start-up by posting its creation to the UI thread from a
 * new thread. The dialog's constructor, including its network check, therefore runs on the UI
 * thread.
 */
package com.mitator.fdt.internal.ui.update;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;

public class UpdateDialogStartup implements IStartup {

	public void earlyStartup() {
		Thread t = new Thread(null,
				null,
				"Update Available") {
			final Display display = Display.getCurrent() != null ? Display
					.getCurrent() : Display.getDefault();

			public void run() {
				Runnable r = new Runnable() {
					public void run() {
						UpdateDialog ud = new UpdateDialog(
								new Shell(display, SWT.APPLICATION_MODAL),
								"Updates are available");
						ud.open();
					}
				};
				display.asyncExec(r);
			}
		};
		t.start();
	}

}
