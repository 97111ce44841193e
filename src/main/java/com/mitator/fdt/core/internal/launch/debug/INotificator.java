/*
 * Handles a single INotification passed to it.
 */
package com.mitator.fdt.core.internal.launch.debug;

public interface INotificator {
    void handleNotification(INotification notification);
}
