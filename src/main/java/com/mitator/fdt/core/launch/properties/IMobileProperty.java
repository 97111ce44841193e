/*
 * Describes one mobile setting by its value type, its name, an id that depends on the device type
 * and a default that can depend on the project.
 */
package com.mitator.fdt.core.launch.properties;

import com.mitator.fdt.core.resources.IFlashProject;

public interface IMobileProperty {

	public Class<?> getType();

	public String getName();

	public String getId(String deviceType);

	public Object getDefaultValue(IFlashProject fp);

}
