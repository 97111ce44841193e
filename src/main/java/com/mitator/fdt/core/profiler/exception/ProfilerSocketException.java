/*
 * Checked exception that carries only a message string.
 */
package com.mitator.fdt.core.profiler.exception;

public class ProfilerSocketException extends Exception {

	public ProfilerSocketException(String error) {
		super(error);
	}

}
