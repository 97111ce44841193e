package com.mitator.fdt.core.launch;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * add dependent launch configurations to a launch configuration
 */
public interface ILaunchConfigurationsDependencyHandler {
	/**
	 * Receives each configuration that the one being translated depends on.
	 */
	void add(ILaunchConfiguration dependentConfig);
}
