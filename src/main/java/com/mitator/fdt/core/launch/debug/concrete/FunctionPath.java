package com.mitator.fdt.core.launch.debug.concrete;

public abstract class FunctionPath {

	public FunctionPath() {
	}

	// function paths are never reported as equal
	public static boolean equal(FunctionPath path, FunctionPath old) {
		return false;
	}

	/**
	 * Stays null unless a caller sets it.
	 */
	public String[] localFunctions;
}
