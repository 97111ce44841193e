/*
 * Memberless type that serves as the kind of an INotification.
 */
package com.mitator.fdt.core.internal.launch.debug;

public interface INotificationKind {
}
