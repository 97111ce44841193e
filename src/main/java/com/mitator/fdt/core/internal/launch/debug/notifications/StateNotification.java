/*
 * STATE-kind notification holding a channel state and a suspend count. Subclasses supply the
 * affected debug element through getDebugElement, which NotificationDecoderChannel overrides so
 * that the element is decoded only when asked for.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.internal.launch.debug.INotificationKind;
import com.mitator.fdt.core.launch.debug.INotificationChannel;

public abstract class StateNotification implements INotification {

	private final INotificationChannel.State state;
	private final int suspendCount;

	public StateNotification(INotificationChannel.State state, int suspendCount) {
		this.state = state;
		this.suspendCount = suspendCount;
	}

	public INotificationChannel.State getState() {
		return state;
	}

	/**
	 * NotificationDecoderChannel passes -1 for the listening state, which refers to no element.
	 */
	public int getSuspendCount() {
		return suspendCount;
	}

	public abstract IFDBDebugElement getDebugElement();

	public INotificationKind getKind() {
		return NotificationKind.STATE;
	}

	public String getName() {
		return "STATE:" + state;
	}

}
