package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.core.builder.IBuildListener;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class HaxeUIPlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.mitator.fdt.haxe.ui"; //$NON-NLS-1$

	// The shared instance
	private static HaxeUIPlugin plugin;

	/**
	 * The constructor
	 */
	public HaxeUIPlugin() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext
	 * )
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance is set only after super.start succeeds, and stop clears it before
		// super.stop. getDefault returns null outside that span.
		plugin = this;
		// Only full builds matter here: the project is refreshed in the Flash Explorer.
		// Incremental builds are ignored.
		IBuildListener buildListener = new IBuildListener() {
			public void incrementalBuildComplete(List<IFile> changedFiles) {
			}

			public void fullBuildComplete(IProject project, int buildState) {
				FlashExplorer.refreshResource(project);
			}

		};

		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put("builder",
				"com.mitator.fdt.haxe.core.HaxeBuilder");
		// The registration is tagged with the Haxe builder name under "builder". The returned
		// registration is not kept, so the service lasts until the bundle stops.
		context.registerService(IBuildListener.class.getName(), buildListener, props);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext
	 * )
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static HaxeUIPlugin getDefault() {
		return plugin;
	}

}
