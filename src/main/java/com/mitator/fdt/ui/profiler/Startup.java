package com.mitator.fdt.ui.profiler;

import org.eclipse.ui.IStartup;

/**
 * On startup this configures the Flash Player trusted path.
 *
 */
public class Startup implements IStartup {

	public Startup() {
	}

	/**
	 * Eclipse calls this after the workbench starts, not on the UI thread. Errors reach the user
	 * through the UIJob in ConfigureTrustedPath.
	 */
	@Override
	public void earlyStartup() {
		final ConfigureTrustedPath configureTrustedPath = new ConfigureTrustedPath();
		configureTrustedPath.configureTrustedPath();
	}

}
