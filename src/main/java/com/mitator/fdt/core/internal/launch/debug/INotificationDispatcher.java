/*
 * Queues notifications and registers INotificator handlers.
 */
package com.mitator.fdt.core.internal.launch.debug;

public interface INotificationDispatcher {
    void queueNotification(INotification notification);

    void addNotificator(INotificator notificator);
}
