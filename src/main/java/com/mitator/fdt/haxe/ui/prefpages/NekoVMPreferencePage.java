/*
 * Preference page for the Neko VM installation directory, passing the base page its VM preferences
 * object, field title and the missing and invalid path messages.
 */
package com.mitator.fdt.haxe.ui.prefpages;

import com.mitator.fdt.haxe.core.sdkprefs.NekoVMPreferences;

public class NekoVMPreferencePage extends BaseInstallPreferencePage {

	public static final String PREF_PAGE_ID = "com.mitator.fdt.haxe.ui.nekoVmPrefPage";

	public NekoVMPreferencePage() {
		super(new NekoVMPreferences(), "Neko VM Path:");
	}

	@Override
	protected String missingPathMessage() {
		return "Specify the Neko VM installation path.";
	}

	@Override
	protected String invalidPathMessage() {
		return "The specified Neko VM directory is invalid";
	}
	
}
