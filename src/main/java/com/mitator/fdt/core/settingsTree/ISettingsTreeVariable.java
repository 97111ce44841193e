/*
 * Named settings entry with a value type and a default value.
 */
package com.mitator.fdt.core.settingsTree;

public interface ISettingsTreeVariable extends ISettingsTreeElement {
	public String getName();

	public ISettingsTreeVariableType getType();

	public Object getDefaultValue();
}
