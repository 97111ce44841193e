/*
 * UI plugin whose constructor stores the instance in the static field that getDefault returns.
 */
package com.mitator.fdt.ui.asdoc;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class FdtAsDocUIPlugin extends AbstractUIPlugin {

	private static FdtAsDocUIPlugin plugin;

	public static FdtAsDocUIPlugin getDefault() {
		return plugin;
	}

	public FdtAsDocUIPlugin() {
		super();
		plugin = this;
	}
}
