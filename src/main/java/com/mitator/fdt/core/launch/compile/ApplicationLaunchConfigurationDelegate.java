/*
 * Supplies the two hooks that CompilerLaunchConfigurationDelegate leaves open for application
 * builds: the label shown for the compile process, and the data provider built from the launch
 * configuration.
 */
package com.mitator.fdt.core.launch.compile;

import com.mitator.fdt.core.internal.launch.compile.concrete.ApplicationLaunchConfigurationDataProvider;
import com.mitator.fdt.core.internal.launch.compile.concrete.CompilerLaunchConfigurationDelegate;
import com.mitator.fdt.core.internal.launch.compile.concrete.LaunchConfigurationDataProvider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class ApplicationLaunchConfigurationDelegate extends CompilerLaunchConfigurationDelegate
{
	@Override
	protected String getProcessLabel(ILaunchConfiguration configuration)
	{
		// A configuration named Main gives the label "FDT SWF Compile Process [Main]".
		return "FDT SWF Compile Process [" + configuration.getName() + "]";
	}
	
	@Override
	protected LaunchConfigurationDataProvider getDataProvider(ILaunchConfiguration configuration) throws CoreException
	{
		// A new provider is built on every call. Nothing is cached here.
		return new ApplicationLaunchConfigurationDataProvider(configuration);
	}
}
