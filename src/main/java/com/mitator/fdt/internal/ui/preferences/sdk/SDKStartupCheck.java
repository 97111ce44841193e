package com.mitator.fdt.internal.ui.preferences.sdk;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.util.VersionTools;
import com.mitator.fdt.internal.ui.dialogs.SDKMissingDialog;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;

/**
 * This class is called on startup to display a message if the
 * user has no SDK available which is compatible. It will cause
 * an async message to the user.
 */
public class SDKStartupCheck implements IStartup {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IStartup#earlyStartup()
	 */
	public void earlyStartup() {

		SdkPreference testPref = FDTCorePlugin.getDefault().getSdkPreference();
		final String FLEX3_MIN = "3.6.0.16995"; //$NON-NLS-1$
		final String FLEX4_MIN = "4.5.0.20967"; //$NON-NLS-1$
		boolean foundNewFlex3 = false;
		boolean foundNewFlex4 = false;
		for (Iterator iterator = testPref.getSdks().iterator(); iterator.hasNext();) {
			ISdk s = (ISdk) iterator.next();
			// The leading digit picks which minimum applies. A "3" SDK below FLEX3_MIN sets
			// neither flag, and a "4" version is never compared with FLEX3_MIN.
			if (s.getVersion().startsWith("3") && VersionTools.greaterOrEqual(s.getVersion(), FLEX3_MIN)) //$NON-NLS-1$
				foundNewFlex3 = true;
			else if (s.getVersion().startsWith("4") && VersionTools.greaterOrEqual(s.getVersion(), FLEX4_MIN)) //$NON-NLS-1$
				foundNewFlex4 = true;
		}

		// earlyStartup may run off the UI thread, so the current thread's display is used when
		// there is one and the default display otherwise.
		Display disp = null;
		if (Display.getCurrent() != null)
			disp = Display.getCurrent();
		else
			disp = Display.getDefault();
		final Display display = disp;
		Thread t = new Thread(null, null, "SDK Warning") { //$NON-NLS-1$
			public void run() {
				Runnable r = new Runnable() {
					public void run() {
						// This drops the last dotted segment for the message, so "4.5.0.20967"
						// becomes "4.5.0".
						String short1 = FLEX4_MIN.substring(0, FLEX4_MIN.lastIndexOf(".")); //$NON-NLS-1$
						String short2 = FLEX3_MIN.substring(0, FLEX3_MIN.lastIndexOf(".")); //$NON-NLS-1$

						SDKMissingDialog sd = new SDKMissingDialog(new Shell(display, SWT.APPLICATION_MODAL),
								"Required SDKs Are Missing", //$NON-NLS-1$
								"FDT can't find the required SDKs it needs.\r\nPlease make sure you have at least both the Flex " + short1 //$NON-NLS-1$
										+ "\r\nand Flex " + short2 + " installed and configured correctly."); //$NON-NLS-1$ //$NON-NLS-2$
						sd.open();

					}
				};
				// The dialog is built inside asyncExec because SWT widgets may only be created on
				// the display's thread.
				display.asyncExec(r);
			}
		};
		// required sdk not found - show dialog
		if (!foundNewFlex4 || !foundNewFlex3) {
			t.start();
		}
	}

}
