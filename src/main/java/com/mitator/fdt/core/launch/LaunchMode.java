/*
 * Maps the debug framework's mode strings to constants; get returns null for any string no
 * constant matches, including null.
 */
package com.mitator.fdt.core.launch;

public enum LaunchMode {
	RUN("run"),
	DEBUG("debug"),
	PROFILE("profile");

	private final String modeString;

	private LaunchMode(String modeString) {
		this.modeString = modeString;
	}

	public static LaunchMode get(String modeString) {
		for (LaunchMode mode : values()) {
			if(mode.modeString.equals(modeString)){
				return mode;
			}
		}
		return null;
	}
}
