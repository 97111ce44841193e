package com.mitator.fdt.core.internal.launch.compile.concrete;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Key of an {@link LCMap}. Two wraps are equal when their configurations have the same name and
 * the same contents, so a stored working copy still matches the configuration it was copied from
 * as long as neither has been changed since.
 */
public class LCWrap {

	final ILaunchConfiguration launchConfiguration;

	public LCWrap(ILaunchConfiguration launchConfiguration) {
		this.launchConfiguration = launchConfiguration;
	}

	/**
	 * The original of a working copy, or the configuration itself.
	 */
	private static ILaunchConfiguration original(ILaunchConfiguration configuration) {
		if (configuration instanceof ILaunchConfigurationWorkingCopy) {
			ILaunchConfiguration original = ((ILaunchConfigurationWorkingCopy) configuration).getOriginal();
			if (original != null) {
				return original;
			}
		}
		return configuration;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LCWrap)) {
			return false;
		}
		ILaunchConfiguration other = ((LCWrap) obj).launchConfiguration;
		if (launchConfiguration == other) {
			return true;
		}
		if (launchConfiguration == null || other == null) {
			return false;
		}
		if (!launchConfiguration.getName().equals(other.getName())) {
			return false;
		}
		ILaunchConfiguration thisOriginal = original(launchConfiguration);
		ILaunchConfiguration otherOriginal = original(other);
		// Configurations stored in different places are different even with equal names.
		if (thisOriginal.getLocation() != null && otherOriginal.getLocation() != null
				&& !thisOriginal.getLocation().equals(otherOriginal.getLocation())) {
			return false;
		}
		return launchConfiguration.contentsEqual(other);
	}

	@Override
	public int hashCode() {
		return launchConfiguration == null ? 0 : launchConfiguration.getName().hashCode();
	}

	@Override
	public String toString() {
		return "LCWrap[" + (launchConfiguration == null ? null : launchConfiguration.getName()) + "]";
	}
}
