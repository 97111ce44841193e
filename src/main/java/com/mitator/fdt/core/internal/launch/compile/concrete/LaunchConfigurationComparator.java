package com.mitator.fdt.core.internal.launch.compile.concrete;

import java.util.Comparator;

import org.eclipse.debug.core.ILaunchConfiguration;

public class LaunchConfigurationComparator implements Comparator<ILaunchConfiguration> {

	@Override
	public int compare(ILaunchConfiguration first, ILaunchConfiguration second) {
		// Configurations with equal contents compare as 0. Others are ordered by
		// their hash codes.
		return first.contentsEqual(second) ? 0 : Integer.compare(first.hashCode(), second.hashCode());
	}
}
