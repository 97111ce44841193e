/*
 * Checked exception that keeps a message and a wrapped exception, reported through getCause
 * instead of the superclass cause.
 */
package com.mitator.fdt.core.launch;

public class LaunchConfigurationException extends Exception {

	private final Exception cause;

	public LaunchConfigurationException(String message, Exception cause) {
		super(message);
		this.cause = cause;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}

}
