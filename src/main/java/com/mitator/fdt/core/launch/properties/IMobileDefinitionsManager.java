/*
 * Finds the mobile definition for an SDK version and device type, and lists known devices, either
 * all of them or only those of one type.
 */
package com.mitator.fdt.core.launch.properties;

import com.mitator.fdt.core.util.MobileUtil.MobileDeviceType;

import java.util.List;
import java.util.Map;

public interface IMobileDefinitionsManager {

	IMobileDefinition getMobileDefinition(String sdkVersion, MobileDeviceType type);

	Map<String, IMobileDevice> getMobileDeviceMap();
	Map<String, IMobileDevice> getMobileDeviceMap(MobileDeviceType type);

	List<IMobileDevice> getMobileDevices();
}
