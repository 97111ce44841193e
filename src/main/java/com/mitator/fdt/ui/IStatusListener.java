/*
 * Receives status messages, warnings and errors, or a message with an explicit severity code.
 */
package com.mitator.fdt.ui;

public interface IStatusListener {

	public void setMessage(String message);

	public void setWarning(String message);

	public void setError(String message);

	public void setError(String message, boolean beep);

	public void setStatus(int severity, String message);
}
