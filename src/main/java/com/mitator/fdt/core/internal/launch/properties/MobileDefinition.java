/*
 * Plain holder for one mobile definition: a device type, the AIR SDK version range it applies to,
 * and its descriptor. The reader fills these in directly through the public fields, and callers
 * read them through the interface getters.
 */
package com.mitator.fdt.core.internal.launch.properties;

import com.mitator.fdt.core.launch.properties.IMobileDefinition;
import com.mitator.fdt.core.launch.properties.IMobileDescriptor;
import com.mitator.fdt.core.preferences.projectType.ISdkVersionRange;
import com.mitator.fdt.core.util.MobileUtil;

public class MobileDefinition implements IMobileDefinition {
	public MobileUtil.MobileDeviceType deviceType;
	/**
	 * The same range object is shared by every definition read from one airSdk element.
	 */
	public ISdkVersionRange range;
	public IMobileDescriptor descriptor;
	
	
	
	/**
	 * @see com.mitator.fdt.core.launch.properties.IMobileDefinition#getDeviceType()
	 */
	@Override
	public MobileUtil.MobileDeviceType getDeviceType() {
		return deviceType;
	}

	/**
	 * @see com.mitator.fdt.core.launch.properties.IMobileDefinition#getAirSdkVersionRange()
	 */
	@Override
	public ISdkVersionRange getAirSdkVersionRange() {
		return range;
	}

	/**
	 * @see com.mitator.fdt.core.launch.properties.IMobileDefinition#getDescriptor()
	 */
	@Override
	public IMobileDescriptor getDescriptor() {
		return descriptor;
	}

}
