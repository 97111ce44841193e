/*
 * Defines what a property page control does: refresh its values when activated, and respond to
 * apply, defaults and OK.
 */
package com.mitator.fdt.internal.ui.launch.properties.tab;

/**
 * Interface for property page controls
 */
public interface IPropertyControl {

	public void updateValues(boolean active);

	public void performApply();

	public void performDefaults();

	public void performOk();

}
