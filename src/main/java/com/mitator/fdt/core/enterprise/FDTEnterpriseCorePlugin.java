/*
 * Eclipse plugin activator that keeps its instance in a static field from construction until stop,
 * with static helpers that read the bundle's root path and symbolic name and write to the plugin
 * log. If writing a log entry throws, for example after stop has cleared the instance, the stack
 * trace is printed instead.
 */
package com.mitator.fdt.core.enterprise;

import java.io.IOException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

public class FDTEnterpriseCorePlugin extends Plugin {

	public static final String PLUGIN_ID = "com.mitator.fdt.core.enterprise";

	private static FDTEnterpriseCorePlugin plugin;

	public FDTEnterpriseCorePlugin() {
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Once cleared, getDefault returns null, so the path and ID helpers throw after stop.
		plugin = null;
		super.stop(context);
	}

	public static FDTEnterpriseCorePlugin getDefault() {
		return plugin;
	}

	public static Path getPluginPath() {
		Path path = null;
		try {
			// Resolves the bundle root entry to a local file URL; on IOException the method
			// returns null.
			path = new Path(FileLocator.resolve(getDefault().getBundle().getEntry("/")).getFile());
		} catch (IOException e) {
			log(e);
		}
		return path;
	}

	public static String getPluginID() {
		return getDefault().getBundle().getSymbolicName();
	}

	private static void log(int errorLevel, String message, Throwable e) {
		try {
			// The severity is also passed as the status code.
			Status s = new Status(errorLevel, getPluginID(), errorLevel, message, e);
			getDefault().getLog().log(s);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public static void log(int errorLevel, String message) {
		log(errorLevel, message, null);
	}

	public static void log(Throwable e) {
		String message = e.getMessage();
		if (message == null) {
			message = "No message gotten.";
		}
		log(IStatus.ERROR, "FDT log: " + message, e);
	}

	public static void catched(Throwable e) {
		String message = e.getMessage();
		if (message == null) {
			message = "No message gotten.";
		}
		// Same as log(Throwable), but recorded as a warning.
		log(IStatus.WARNING, "FDT catched: " + message, e);
	}

}
