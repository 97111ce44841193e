/*
 * Bundle class for the profiler. The constructor stores the instance in a static field so
 * getDefault can return it, and start runs the base start and then init.
 */
package com.mitator.fdt.core.profiler;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class FDTProfilerPlugin extends Plugin {

	private static FDTProfilerPlugin plugin;

	public FDTProfilerPlugin() {
		super();
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		init();
	}

	public static FDTProfilerPlugin getDefault() {
		return plugin;
	}

	private void init() {
	}

}
