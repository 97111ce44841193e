/*
 * Three viewer size choices, in the same order as AirDebugLauncher's NO, CUSTOM and MOBILE_PRESET
 * values.
 */
package com.mitator.fdt.ui.launch.swf;

enum ViewerRadioType {
		NO,
		CUSTOM,
		MOBILE_PRESET

	}
