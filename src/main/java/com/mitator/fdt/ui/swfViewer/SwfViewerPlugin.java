package com.mitator.fdt.ui.swfViewer;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the external SWF viewer plug-in. The plug-in carries the stand-alone viewer for
 * each platform in the folders linux32, linux64, win32, win64 and mac (each with the viewer jar
 * and the SWT jar it runs on), which the launcher and the Ant tasks find through
 * {@link #getBundle()}.
 */
public class SwfViewerPlugin extends Plugin {

	public static final String PLUGIN_ID = "com.mitator.fdt.ui.swfViewer";

	/**
	 * Set by the constructor, so getDefault returns null until the platform has created the
	 * plugin.
	 */
	private static SwfViewerPlugin plugin;

	public SwfViewerPlugin() {
		super();
		plugin = this;
	}

	public static SwfViewerPlugin getDefault() {
		return plugin;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
}
