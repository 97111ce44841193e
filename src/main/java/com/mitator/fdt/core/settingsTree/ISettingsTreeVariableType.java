/*
 * Converts a variable's value between its string form and object form.
 */
package com.mitator.fdt.core.settingsTree;

public interface ISettingsTreeVariableType {
	public Object readFrom(final String value);

	public String toString(final Object value);
}
