/*
 * Opens a URL in a workbench browser named "FDT Browser". The work runs on the UI thread through
 * syncExec, so the caller blocks until it is done.
 */
package com.mitator.fdt.internal.ui.util;

import com.mitator.fdt.ui.FDTUIPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class BrowserUtil {

	public static void openBrowser(final String url) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				String URLString = url;
				// A null URL does nothing; malformed URLs and browser creation failures are only
				// logged.
				if (URLString != null) {
					try {
						IWebBrowser browser = PlatformUI.getWorkbench()
								.getBrowserSupport().createBrowser(
										"FDT Browser");
						browser.openURL(new URL(URLString));
					} catch (MalformedURLException e) {
						FDTUIPlugin.log(e);
					} catch (PartInitException e) {
						FDTUIPlugin.log(e);
					}
				}
			}
		});
	}
}
