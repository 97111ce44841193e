/*
 * Source that supplies the current value of a settings tree variable.
 */
package com.mitator.fdt.core.settingsTree;

public interface ISettingsTreeValueDistributor {
	public Object getValueFor(ISettingsTreeVariable variable);
}
