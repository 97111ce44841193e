/*
 * Reads and writes typed mobile property values for one project, with calls to flush or reset
 * changes and to restore defaults for every property or for a single one.
 */
package com.mitator.fdt.core.launch.properties;

import org.eclipse.core.resources.IProject;

public interface IMobilePropertiesHandler {

	<T> T getValue(IMobileProperty property, Class<T> type);

	<T> T getDefaultValue(IMobileProperty property, Class<T> type);

	void setValue(IMobileProperty property, Object value);

	void flush();

	void reset();

	void setDefaults();

	void setDefaultOf(IMobileProperty property);

	IProject getProject();

}
