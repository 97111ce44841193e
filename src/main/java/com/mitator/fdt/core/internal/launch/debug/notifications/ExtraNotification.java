/*
 * Notification carrying a free-text message. Its kind is null, so ConsoleOutputNotificator
 * recognizes it by class and prints it as an extra message.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.internal.launch.debug.INotificationKind;

public class ExtraNotification implements INotification {
	
	private final String message;
	
	public ExtraNotification(String message) {
		this.message = message;
	}

	public INotificationKind getKind() {
		return null;
	}

	public String getName() {
		return "EXTRA";
	}
	public String getExtraMessage() {
		return message;
	}

}
