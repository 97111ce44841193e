package com.mitator.fdt.ui.apparat;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Activator of the apparat settings UI. Its preference store (node com.mitator.fdt.ui.apparat)
 * holds where apparat and Scala are taken from, which the apparat core reads too.
 */
public class ApparatUiPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.mitator.fdt.ui.apparat";

	private static ApparatUiPlugin plugin;

	public ApparatUiPlugin() {
		plugin = this;
	}

	/**
	 * @return the shared instance, null before the plug-in is constructed
	 */
	public static ApparatUiPlugin getDefault() {
		return plugin;
	}
}
