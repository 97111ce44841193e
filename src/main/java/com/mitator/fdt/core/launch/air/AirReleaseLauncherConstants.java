/*
 * Keys for the launch-configuration attributes of the AIR release launcher and its certificate
 * settings. Each key's value equals its own name.
 */
package com.mitator.fdt.core.launch.air;

public interface AirReleaseLauncherConstants {
	String PROJECT_NAME            = "PROJECT_NAME";
	String OUTPUT                  = "OUTPUT";
	
	String CERTIFICATE_NAME          = "CERTIFICATE_NAME";
	String CERTIFICATE_O_NAME        = "CERTIFICATE_O_NAME";
	String CERTIFICATE_O_UNIT        = "CERTIFICATE_O_UNIT";
	String CERTIFICATE_COUNTRY       = "CERTIFICATE_COUNTRY";
	String CERTIFICATE_KEY_TYPE      = "CERTIFICATE_KEY_TYPE";
	String CERTIFICATE_PASSWORD      = "CERTIFICATE_PASSWORD";
	String CERTIFICATE_STORE_PASSWORD = "CERTIFICATE_STORE_PASSWORD";
	/**
	 * The release delegate compares this value with "0" to choose between -prepare and -package.
	 */
	String CERTIFICATE_CHOOSEN       = "CERTIFICATE_CHOOSEN";
	String CERTIFICATE_PATH          = "CERTIFICATE_PATH";
	String CERTIFICATE_DISABLE_TIMESTAMP = "CERTIFICATE_DISABLE_TIMESTAMP";
	
	String DESCRIPTOR_PATH         = "DESCRIPTOR_PATH";
	String DESCRIPTOR_PATH_STRIPPED   = "DESCRIPTOR_PATH_STRIPPED";
	
	/**
	 * Entries are "source > target" strings; ASSET_DIRECTORY_LIST entries are plain folder paths.
	 */
	String ASSET_FILE_LIST         = "ASSET_FILE_LIST";
	String ASSET_DIRECTORY_LIST    = "ASSET_DIRECTORY_LIST";
}
