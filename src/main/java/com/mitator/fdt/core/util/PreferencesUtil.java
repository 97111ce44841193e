/*
 * Reads from the core plugin's preference store whether editing inside linked libraries is
 * enabled; missing entries fall back to the store's default.
 */
package com.mitator.fdt.core.util;

import com.mitator.fdt.core.FDTCorePlugin;

import org.eclipse.core.runtime.Preferences;

public class PreferencesUtil {

	
	public static boolean isLinkedLibrayEditingEnabled(){
		Preferences store = FDTCorePlugin.getDefault().getPluginPreferences();
		return store.getBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.ENABLE_WORKING_IN_LINKED_LIBRARIES");
	}
}
