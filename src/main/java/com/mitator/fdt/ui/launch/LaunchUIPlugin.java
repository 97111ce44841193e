package com.mitator.fdt.ui.launch;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the launch UI plug-in. The launch core starts this bundle when it starts itself,
 * so the launch UI contributions (consoles, adapters, launchers) are ready before the first
 * launch.
 */
public class LaunchUIPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.mitator.fdt.ui.launch";

	/**
	 * Set by the constructor, so getDefault returns null until the platform has created the
	 * plugin.
	 */
	private static LaunchUIPlugin plugin;

	public LaunchUIPlugin() {
		super();
		plugin = this;
	}

	public static LaunchUIPlugin getDefault() {
		return plugin;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static void log(Throwable e) {
		if (plugin != null) {
			plugin.getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, String.valueOf(e.getMessage()), e));
		}
	}
}
