/*
 * Delivers queued notifications to registered notificators on a thread of its own. run blocks on
 * the queue and hands each notification to every notificator in the order they were added. It
 * returns after a CLOSE-kind notification has been delivered. Construction goes through feededby
 * with a queue, then to or dispatchesTo and statesTo, then start.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.internal.launch.debug.INotificationDispatcher;
import com.mitator.fdt.core.internal.launch.debug.INotificator;
import com.mitator.fdt.core.launch.debug.IDebugStatusHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class NotificationDispatcher implements INotificationDispatcher,
		Runnable {

	private BlockingQueue<INotification> notificationQueue;

	private List<INotificator> notificationHandlers = new ArrayList<INotificator>();

	private IDebugStatusHandler debugStatusHandler;

	private NotificationDispatcher() {
	}

	public void addNotificator(INotificator notificationHandler) {
		// Notificators equal to one already added are skipped, so a notificator added twice still
		// sees each notification once.
		if (!notificationHandlers.contains(notificationHandler)) {
			notificationHandlers.add(notificationHandler);
		}
	}

	public void queueNotification(INotification notification) {
		notificationQueue.offer(notification);
	}

	public void run() {
		try {
			do {
				INotification notification = notificationQueue.take();
				for (INotificator notificationHandler : notificationHandlers) {
					notificationHandler.handleNotification(notification);
				}
				// The close check follows delivery, so the notificators also receive the CLOSE
				// notification before the thread ends.
				if ((notification.getKind() == NotificationKind.CLOSE))
					return;
			} while (true);
		} catch (InterruptedException e) {
			// An interrupt while waiting in take ends the loop, and the interruption is reported
			// through the status handler.
			debugStatusHandler.handleStatus(4,
					"Notification dispatcher interrupted", e);
		}
	}

	public static NotificationDispatcher open() {
		return new NotificationDispatcher();
	}

	public NotificationDispatcher dispatchesTo(INotificator... notificators) {
		for (INotificator notificator : notificators) {
			addNotificator(notificator);
		}
		return this;
	}

	public NotificationDispatcher to(INotificator notificator) {
		addNotificator(notificator);
		return this;
	}

	public static NotificationDispatcher feededby(
			BlockingQueue<INotification> notificationQueue) {
		NotificationDispatcher nd = new NotificationDispatcher();
		nd.notificationQueue = notificationQueue;
		return nd;
	}

	public NotificationDispatcher statesTo(IDebugStatusHandler debugStatusHandler) {
		this.debugStatusHandler = debugStatusHandler;
		return this;
	}

	public void start() {
		// Each call launches a new thread that runs this dispatcher's loop.
		new Thread(this, "Notification Dispatcher").start();
	}

}
