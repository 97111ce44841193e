/*
 * Creates a new DebuggerStarter for each call, from that launch's application data and mode set,
 * and reports a fixed priority of 500.
 */
package com.mitator.fdt.core.internal.launch.debug.concrete;

import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IApplicationDataProvider;
import com.mitator.fdt.core.launch.swf.ITargetStarterListener;
import com.mitator.fdt.core.launch.swf.ITargetStarterListenerFactory;

import java.util.Set;

public class DebuggerStarterFactory implements
		ITargetStarterListenerFactory {

	public ITargetStarterListener createTargetStarterListener(IApplicationDataProvider configurator, Set<LaunchMode> modes) {
		return new DebuggerStarter(configurator, modes);
	}

	public int getPriority() {
		return 500;
	}
}
