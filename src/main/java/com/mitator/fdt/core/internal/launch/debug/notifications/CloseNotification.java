/*
 * Notification of kind CLOSE that carries a debug target. When NotificationDispatcher takes a
 * CLOSE-kind notification, it hands it to every notificator and then ends its loop.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.internal.launch.debug.INotificationKind;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;

public class CloseNotification implements INotification {

	IFDBDebugTarget debugTarget;

	public CloseNotification(IFDBDebugTarget debugTarget) {
		this.debugTarget = debugTarget;
	}

	public INotificationKind getKind() {
		return NotificationKind.CLOSE;
	}

	public String getName() {
		return "notify close queue";
	}

	public IFDBDebugTarget getDebugTarget() {
		return debugTarget;
	}

}
