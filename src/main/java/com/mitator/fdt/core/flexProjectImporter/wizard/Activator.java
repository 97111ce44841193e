package com.mitator.fdt.core.flexProjectImporter.wizard;

import java.io.IOException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin activator of the project importer. It exposes its single instance and the directory of
 * the bundle, where the launch configuration templates are read from.
 */
public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Null before the bundle has started and after it has stopped.
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * The bundle root as a local directory. A packed bundle is extracted to the platform's cache
	 * first. Null if it cannot be made local.
	 */
	public static Path getPluginPath() {
		try {
			return new Path(FileLocator.toFileURL(getDefault().getBundle().getEntry("/")).getFile());
		} catch (IOException e) {
			getDefault().getLog().error("The importer's directory cannot be resolved", e);
			return null;
		}
	}
}
