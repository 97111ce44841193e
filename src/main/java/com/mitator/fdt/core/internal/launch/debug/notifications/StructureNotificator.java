/*
 * Dispatches STRUCTURE notifications by casting each to StructureNotification and letting it
 * update its element; other kinds are ignored.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.internal.launch.debug.INotificator;

public class StructureNotificator implements INotificator
{

  public void handleNotification(INotification notification)
  {
    if (notification.getKind() == NotificationKind.STRUCTURE) {
      StructureNotification sn = (StructureNotification)notification;
      sn.updateStructure();
    }
  }

}
