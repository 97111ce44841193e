/*
 * Connects mobile launches to the compile-launch base class. It supplies the process label and, on
 * each call, a new MobileLaunchConfigurationDataProvider reading the given configuration.
 */
package com.mitator.fdt.core.launch.mobile;

import com.mitator.fdt.core.internal.launch.compile.concrete.CompilerLaunchConfigurationDelegate;
import com.mitator.fdt.core.internal.launch.compile.concrete.LaunchConfigurationDataProvider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class MobileLaunchConfigurationDelegate extends CompilerLaunchConfigurationDelegate {

	@Override
	protected String getProcessLabel(ILaunchConfiguration configuration) {
		// The label ends with the configuration name in brackets.
		return new StringBuilder("FDT Mobile Compile Process").append(" [").append(configuration.getName()).append("]").toString();
	}

	@Override
	protected LaunchConfigurationDataProvider getDataProvider(ILaunchConfiguration configuration) throws CoreException {
		return new MobileLaunchConfigurationDataProvider(configuration);
	}

}
