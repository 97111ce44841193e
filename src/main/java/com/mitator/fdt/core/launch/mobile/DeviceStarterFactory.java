/*
 * Chooses the device starter from the configuration's TARGET_PLATFORM by matching the Android and
 * iOS device type names; any other value, including a missing attribute, yields null, so callers
 * must check the result.
 */
package com.mitator.fdt.core.launch.mobile;

import com.mitator.fdt.core.internal.launch.compile.concrete.LaunchConfigurationDataProvider;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.util.MobileUtil;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class DeviceStarterFactory {

	public static AbstractDeviceStarter getDeviceStarter(LaunchConfigurationDataProvider dataProvider,
			ILaunchConfiguration configuration, Set<LaunchMode> modes, MobilePropertiesAccessor mpa,
			boolean onlyExport) throws CoreException {
		// onlyExport becomes the starter's export flag, so export calls skip the temporary
		// certificate.
		String targetPlatform = configuration.getAttribute("TARGET_PLATFORM", "");
		if (MobileUtil.MobileDeviceType.Android.toString().equals(targetPlatform)) {
			return new AndroidStarter(dataProvider, configuration, modes, mpa, onlyExport);
		} else if (MobileUtil.MobileDeviceType.iOS.toString().equals(targetPlatform)) {
			return new IOSStarter(dataProvider, configuration, modes, mpa, onlyExport);
		}
		return null;
	}

}
