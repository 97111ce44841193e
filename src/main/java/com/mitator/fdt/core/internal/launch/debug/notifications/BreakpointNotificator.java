/*
 * Runs the action of each dispatched notification of kind BREAKPOINT. Any CoreException from that
 * action goes to the status handler with a fixed message, so a failing breakpoint update does not
 * escape the dispatcher loop.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.internal.launch.debug.INotificator;
import com.mitator.fdt.core.launch.debug.IDebugStatusHandler;

import org.eclipse.core.runtime.CoreException;

public class BreakpointNotificator implements INotificator {

	IDebugStatusHandler debugStatusHandler;

	public BreakpointNotificator(IDebugStatusHandler debugStatusHandler) {
		this.debugStatusHandler = debugStatusHandler;
	}

	public void handleNotification(INotification notification) {
		if (notification.getKind() == NotificationKind.BREAKPOINT) {
			// The cast holds for BreakpointNotification and its subclasses, which report this
			// kind.
			BreakpointNotification breakpointNotification = (BreakpointNotification) notification;
			try {
				breakpointNotification.action();
			} catch (CoreException e) {
				debugStatusHandler.handleStatus(4,
						"Could not handle breakpoint update", e);
			}
		}
	}

}
