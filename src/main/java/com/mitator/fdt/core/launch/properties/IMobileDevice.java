/*
 * Describes a mobile device by its name, its device type and two screen sizes, normal and full
 * screen, given as SWT points.
 */
package com.mitator.fdt.core.launch.properties;

import com.mitator.fdt.core.util.MobileUtil.MobileDeviceType;

import org.eclipse.swt.graphics.Point;

public interface IMobileDevice {

	String getName();

	Point getFullScreenSize();

	Point getNormalSize();

	MobileDeviceType getDeviceType();

}
