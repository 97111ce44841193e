/*
 * Source that supplies the current value of a settings tree variable.
 */
package com.mitator.fdt.core.settingsTree;

public interface IValueDistributor {
	public Object getValueFor(ISettingsTreeVariable variable);
}
