/*
 * Holds the welcome editor and plugin ids plus a session-wide flag that startup raises when the
 * installed version has changed.
 */
package com.mitator.fdt.ui.welcome;

public class FDTWelcomeUIPlugin {

	public static final String WELCOME_EDITOR_ID = "com.mitator.fdt.ui.welcome.welcomeScreenBrowser";
	public static final String WELCOME_PLUGIN_ID = "com.mitator.fdt.ui.welcome";
	public static boolean STARTUP_AFTER_UPDATE = false;

	public static void startupAfterUpdate() {
		STARTUP_AFTER_UPDATE = true;
	}
}
