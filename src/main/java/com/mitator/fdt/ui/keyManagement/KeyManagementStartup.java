package com.mitator.fdt.ui.keyManagement;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Runs the license check once the workbench is up. Creating the key management registers its
 * license dialog as FDTCorePlugin.coreObject; the check itself, and on a first start the key
 * dialog, run on the UI thread. Without a valid key the check sets up free mode.
 */
public class KeyManagementStartup implements IStartup {

	public void earlyStartup() {
		final KeyManagment keyManagment = new KeyManagment();
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				keyManagment.showKeyPopup();
			}
		});
	}

}
