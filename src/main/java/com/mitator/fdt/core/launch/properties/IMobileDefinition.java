/*
 * Groups a descriptor layout, a device type and an AIR SDK version range into one mobile
 * definition.
 */
package com.mitator.fdt.core.launch.properties;

import com.mitator.fdt.core.preferences.projectType.ISdkVersionRange;
import com.mitator.fdt.core.util.MobileUtil.MobileDeviceType;

public interface IMobileDefinition {

	IMobileDescriptor getDescriptor();

	MobileDeviceType getDeviceType();

	ISdkVersionRange getAirSdkVersionRange();

}
