package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;

/**
 * Receives requests from the boxes, e.g. to show a pop up window.
 * 
 */
public interface ISettingsTreeBoxController {

	/**
	 * Opens a pop up window for the given group.
	 * 
	 * @param tab
	 *            The box the group is in.
	 * @param group
	 *            The group the pop up window is being requested for.
	 */
	void openPopupFor(ISettingsTreeBox tab, ISettingsTreeGroup group);

}
