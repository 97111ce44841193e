/*
 * Immutable EXCEPTION-kind notification holding a name, a description and a stack trace.
 * ConsoleOutputNotificator prints the name and description as one line and the trace line by line.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.internal.launch.debug.INotificationKind;

public class ExceptionNotification implements INotification {

	public ExceptionNotification(String name, String description,
			String stackTrace) {
		super();
		this.name = name;
		this.description = description;
		this.stackTrace = stackTrace;
	}

	private final String name;

	private final String description;

	private final String stackTrace;

	public INotificationKind getKind() {
		return NotificationKind.EXCEPTION;
	}

	/**
	 * Returns the exception name given to the constructor rather than a fixed label like the other
	 * notifications.
	 */
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getStackTrace() {
		return stackTrace;
	}

}
