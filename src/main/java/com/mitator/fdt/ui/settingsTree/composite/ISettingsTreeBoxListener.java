package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;

/**
 * Listener which is informed about value changes in boxes.
 * 
 */
public interface ISettingsTreeBoxListener {

	/**
	 * The value type depends on the box, for example String, Integer, Float or RGB.
	 */
	void changed(ISettingsTreeVariable variable, Object value);

}
