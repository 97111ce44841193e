/*
 * Holds a mobile device's name, its full-screen and normal sizes as SWT Points, and its device
 * type in public fields, which the getters return unchanged.
 */
package com.mitator.fdt.core.internal.launch.properties;

import com.mitator.fdt.core.launch.properties.IMobileDevice;
import com.mitator.fdt.core.util.MobileUtil;

import org.eclipse.swt.graphics.Point;

public class MobileDevice implements IMobileDevice {
	public String name;
	public Point fullScreenSize;
	public Point normalSize;
	public MobileUtil.MobileDeviceType deviceType;

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public Point getFullScreenSize() {
		return fullScreenSize;
	}

	@Override
	public Point getNormalSize() {
		return normalSize;
	}

	@Override
	public MobileUtil.MobileDeviceType getDeviceType() {
		return deviceType;
	}
}
