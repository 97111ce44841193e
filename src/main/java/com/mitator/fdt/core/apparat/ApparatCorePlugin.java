/*
 * Eclipse plugin class whose constructor records the created instance so getDefault can return it.
 */
package com.mitator.fdt.core.apparat;

import org.eclipse.core.runtime.Plugin;

public class ApparatCorePlugin extends Plugin {

	private static ApparatCorePlugin plugin;

	/**
	 * @return the default plugin instance
	 */
	public static ApparatCorePlugin getDefault() {
		return plugin;
	}

	public ApparatCorePlugin() {
		plugin = this;
	}

}
