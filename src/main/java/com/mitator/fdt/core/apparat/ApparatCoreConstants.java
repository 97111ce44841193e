/*
 * String constants shared by the Apparat integration: plugin identifiers, preference keys and
 * ${...} placeholder tokens.
 */
package com.mitator.fdt.core.apparat;

public class ApparatCoreConstants {
	
	public static final String PLUGIN_ID = "com.mitator.fdt.core.apparat";

	public static final String APPARAT_PROJECT_SETTINGS = PLUGIN_ID + ".project.settings";
	
	public static final String DISABLED_LAUNCHERS = PLUGIN_ID + ".disabled.launchers";
	
	/**
	 * These preference keys are read by ApparatHelper from the node named by UI_PLUGIN_ID, not
	 * PLUGIN_ID. APPARAT_LOCATION must hold "custom" for the two custom paths to be used.
	 */
	public static final String SCALA_CUSTOM_PATH = "SCALA_CUSTOM_PATH";
	
	public static final String APPARAT_CUSTOM_PATH = "APPARAT_PATH";
	
	public static final String APPARAT_LOCATION = "APPARAT_LOCATION";
	
	public static final String APPARAT_ENABLED_FEATURES = PLUGIN_ID + ".features";
	
	public static final String UI_PLUGIN_ID = "com.mitator.fdt.ui.apparat";
	
	public static final String PLACEHOLDER_PROJECT = "${project}";
	
	public static final String PLACEHOLDER_SWF = "${outputSwf}";

	public static final String PLACEHOLDER_AUTO_ADD_SWF = "${autoAddSwf}";
	
	public static final String PLACEHOLDER_SWF_LOCATION = "${swfLocation}";
	
}
