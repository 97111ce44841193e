/*
 * Base notification of kind BREAKPOINT whose action does nothing; subclasses override action, and
 * BreakpointNotificator runs it when the notification is dispatched.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.internal.launch.debug.INotificationKind;

import org.eclipse.core.runtime.CoreException;

public class BreakpointNotification implements INotification
{

	public BreakpointNotification()
	{
		super();
	}

	public void action() throws CoreException
	{

	}

	public INotificationKind getKind()
	{
		return NotificationKind.BREAKPOINT;
	}

	public String getName()
	{
		return "Breakpoint";
	}

}
