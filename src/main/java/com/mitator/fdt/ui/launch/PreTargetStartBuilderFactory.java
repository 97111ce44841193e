/*
 * Factory that creates a new PreTargetStartBuilder for each request from the given data provider
 * and launch modes, and reports a fixed priority of 100000.
 */
package com.mitator.fdt.ui.launch;

import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IApplicationDataProvider;
import com.mitator.fdt.core.launch.swf.ITargetStarterListener;
import com.mitator.fdt.core.launch.swf.ITargetStarterListenerFactory;

import java.util.Set;

public class PreTargetStartBuilderFactory implements ITargetStarterListenerFactory {

	@Override
	public ITargetStarterListener createTargetStarterListener(IApplicationDataProvider configurator, Set<LaunchMode> modes) {
		return new PreTargetStartBuilder(configurator, modes);
	}

	@Override
	public int getPriority() {
		return 100000;
	}

}
