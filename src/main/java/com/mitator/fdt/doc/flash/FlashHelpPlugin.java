/*
 * Eclipse UI plugin activator that keeps a static reference to its running instance and resolves
 * the bundle's install directory on disk, where HelpBuilder places the copied help files and the
 * generated toc.
 */
package com.mitator.fdt.doc.flash;

import java.io.IOException;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class FlashHelpPlugin extends AbstractUIPlugin {

	// Referenz auf das Objekt der Plugin-Klasse
	private static FlashHelpPlugin plugin;

	public FlashHelpPlugin() {
		// The static instance is set when the platform constructs the activator, so getDefault
		// returns null before that and again after stop clears it.
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;
	}

	public static FlashHelpPlugin getDefault() {
		return plugin;
	}

	/*
	 * Hilfsmethode zum Anlegen eines ImageDescriptors für das Plugin.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.mitator.fdt.doc.flash", path);
	}

	public static Path getPluginPath() {
		Path path = null;
		try {
			// Resolves the bundle root entry to a file-system URL and takes its path; an
			// IOException leaves the result null.
			path = new Path(Platform.resolve(
					FlashHelpPlugin.getDefault().getBundle()
							.getEntry("/")).getFile());
		} catch (IOException e) {
		}
		return path;
	}

	public static String getPluginDirectory() {
		Path p = getPluginPath();
		if (p == null)
			return "";

		// The trailing slash lets callers append a file name directly.
		return p.toFile().getAbsolutePath() + "/";
	}
	
}
