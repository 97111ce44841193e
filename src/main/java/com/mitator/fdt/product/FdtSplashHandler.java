/*
 * Standard splash handler that, after its own setup, publishes the splash's bundle progress
 * monitor through ProductPlugin for startup work.
 */
package com.mitator.fdt.product;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.splash.EclipseSplashHandler;

public class FdtSplashHandler extends EclipseSplashHandler {

	public FdtSplashHandler() {
		super();
	}

	@Override
	public void init(Shell splash) {
		super.init(splash);
		ProductPlugin.bundleProgressMonitor = getBundleProgressMonitor();
	}

}
