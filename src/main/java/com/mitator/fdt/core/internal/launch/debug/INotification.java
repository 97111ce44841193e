/*
 * A named notification that carries an INotificationKind.
 */
package com.mitator.fdt.core.internal.launch.debug;

public interface INotification {
    INotificationKind getKind();

    String getName();
}
