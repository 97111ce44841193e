/*
 * Preference page for the SDK installation directory, passing the base page its SDK preferences
 * object, field title and the missing and invalid path messages.
 */
package com.mitator.fdt.haxe.ui.prefpages;

import com.mitator.fdt.haxe.core.sdkprefs.HaxeSDKPreferences;

public class HaxeSDKPreferencePage extends BaseInstallPreferencePage {

	public static final String PREF_PAGE_ID = "com.mitator.fdt.haxe.ui.haxeSdkPrefPage";

	public HaxeSDKPreferencePage() {
		super(new HaxeSDKPreferences(), "haXe SDK Path:");
	}

	@Override
	protected String missingPathMessage() {
		return "Specify the SDK installation path.";
	}

	@Override
	protected String invalidPathMessage() {
		return "The specified SDK is invalid";
	}
	
}
