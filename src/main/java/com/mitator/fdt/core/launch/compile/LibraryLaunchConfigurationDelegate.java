/*
 * Supplies CompilerLaunchConfigurationDelegate with the process label and data provider for
 * library builds. It matches the application delegate except for its label and provider class.
 */
package com.mitator.fdt.core.launch.compile;

import com.mitator.fdt.core.internal.launch.compile.concrete.CompilerLaunchConfigurationDelegate;
import com.mitator.fdt.core.internal.launch.compile.concrete.LaunchConfigurationDataProvider;
import com.mitator.fdt.core.internal.launch.compile.concrete.LibraryLaunchConfigurationDataProvider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

/**
 * Names ILaunchConfigurationDelegate directly in its implements list.
 */
public class LibraryLaunchConfigurationDelegate extends CompilerLaunchConfigurationDelegate implements ILaunchConfigurationDelegate
{
	@Override
	protected String getProcessLabel(ILaunchConfiguration configuration)
	{
		// A configuration named Core gives the label "FDT SWC Compile Process [Core]".
		return "FDT SWC Compile Process [" + configuration.getName() + "]";
	}
	
	@Override
	protected LaunchConfigurationDataProvider getDataProvider(ILaunchConfiguration configuration) throws CoreException
	{
		// A new provider is built from the given configuration on every call.
		return new LibraryLaunchConfigurationDataProvider(configuration);
	}
}
