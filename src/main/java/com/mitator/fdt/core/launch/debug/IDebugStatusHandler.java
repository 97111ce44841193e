/*
 * Receives statuses from the debug session. The severity constants equal the platform's IStatus
 * values, so a severity from here can be passed on to IStatus-based code unchanged. The overloads
 * take either a full status, or a severity and message with optional detail and exception.
 */
package com.mitator.fdt.core.launch.debug;

import org.eclipse.core.runtime.IStatus;

public interface IDebugStatusHandler {

	public static final int OK = IStatus.OK;

	public static final int INFO = IStatus.INFO;

	public static final int ERROR = IStatus.ERROR;

	void handleStatus(IStatus status);

	void handleStatus(int severity, String message, Exception exception);

	void handleErrorStatus(String message, String detail, Exception e);

	void handleErrorStatus(String message, Exception e);

	void handleInfoStatus(String message, Exception e);

	void handleStatus(int severity, String message, String detail, Exception e);
}
