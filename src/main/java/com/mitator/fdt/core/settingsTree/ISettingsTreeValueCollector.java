/*
 * Sink that accepts the value chosen for a settings tree variable.
 */
package com.mitator.fdt.core.settingsTree;

public interface ISettingsTreeValueCollector {
	public void setValueFor(ISettingsTreeVariable variable, Object value);
}
