/*
 * Shared constants for mobile packaging and launching: device types, option codes, release and
 * packaging modes, store entries and page labels.
 */
package com.mitator.fdt.core.util;

public abstract class MobileUtil {

	static public enum MobileDeviceType {
		Android, iOS;
	}

	public static final int IOS_INDEX = 1;
	public static final String SWFFILE = "SWFFILE";
	public static String APPL_LABEL = "ApplicationLabel";
	public static String ICONS_LABEL = "Icons";
	public static final String APPID = "APPID";

	/**
	 * The same 0 and 1 codes are reused by the release, packaging and debug option pairs below, so
	 * only the constant's name tells them apart.
	 */
	public static final int ON_DESKTOP = 0;
	public static final int ON_DEVICE = 1;

	public static final int FINAL_RELEASE = 0;
	public static final int AD_HOC_RELEASE = 1;
	public static final int PACKAGE_METHOD_STANDARD = 0;
	public static final int PACKAGE_METHOD_FAST = 1;
	/**
	 * Each entry holds a store name and its address, separated by " - ".
	 */
	public static final String[] marketUrls = {
			"Android Market - https://market.android.com/details?id=com.adobe.air",
			"Amazon Appstore - http://www.amazon.com/gp/mas/dl/android?p=com.adobe.air" };

	public static final int DEBUG_USB_OPTION = 0;
	public static final int DEBUG_NETWORK_OPTION = 1;
	public static String LAUNCHER_LABEL = "Launcher Chain";
	public static String BUILDING = "Building";
	public static String PROPERTIES = "Properties";
	public static String DIGITAL_SIGNATURE = "Digital Signature";
	public static String ICONS = "Icons";
	public static String PACKAGE_CONTENTS = "Package Contents";
	public static String DEPLOY = "Deploy";
	public static String ERRORMESSAGE = "Unexpected Failure";
	/**
	 * TEST and RUNTIME_ERROR are typed Object though they hold strings, so callers need a cast or
	 * toString to use them as text.
	 */
	public static Object TEST = "Expected Failure";
	public static Object RUNTIME_ERROR = "Runtime Error";

}
