package com.mitator.fdt.core.internal.launch.compile.concrete;

import java.util.Comparator;

import org.eclipse.debug.core.ILaunchConfiguration;

public class LaunchConfigurationComparator implements Comparator<ILaunchConfiguration> {

	@Override
	public int compare(ILaunchConfiguration arg0, ILaunchConfiguration arg1) {
		// Configurations with equal contents compare as 0. Others are ordered by
		// their hash codes.
		return arg0.contentsEqual(arg1) ? 0 : Integer.compare(arg0.hashCode(), arg1.hashCode());
	}
}
