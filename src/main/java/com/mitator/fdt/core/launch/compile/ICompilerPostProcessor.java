/*
 * Handles a compile output object with the launch configuration, data provider, launch modes and
 * console. getPriority ranks processors, and terminate stops work for an output.
 */
package com.mitator.fdt.core.launch.compile;

import com.mitator.fdt.core.launch.LaunchMode;

import java.util.Set;

import org.eclipse.debug.core.ILaunchConfiguration;

public interface ICompilerPostProcessor
{

	int getPriority();

	void postProcess(Object output, ILaunchConfiguration configuration, ILaunchConfigurationDataProvider dataProvider, Set<LaunchMode> modes,
		ICompilerConsole console);

    void terminate(Object output);
}
