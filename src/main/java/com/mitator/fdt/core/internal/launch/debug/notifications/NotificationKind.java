/*
 * Kinds that notifications report; the dispatcher and notificators compare against these to choose
 * how to handle them.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.INotificationKind;

public enum NotificationKind implements INotificationKind {
	STRUCTURE, STATE, TRACE, EXCEPTION, CLOSE, LOADING, BREAKPOINT;
}
