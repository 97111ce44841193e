/*
 * Eclipse plugin activator that stores its own instance when the bundle starts, so getDefault
 * returns null until start has run.
 */
package com.mitator.fdt.shippedFlexSdk4;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class ShippedFlexSDK4Plugin extends Plugin {

	public static final String PLUGIN_ID = "com.mitator.fdt.shippedFlexSDK4";

	private static ShippedFlexSDK4Plugin plugin;
	
	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		plugin = this;
	}

	public static ShippedFlexSDK4Plugin getDefault() {
		return plugin;
	}
}
