/*
 * Base for notifications that tell a debug element its structure changed: subclasses choose the
 * element in structure(), and updateStructure calls structureUpdated on it.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.internal.launch.debug.INotificationKind;

public abstract class StructureNotification implements INotification
{
  private Object snId;
  
  public StructureNotification(Object snId)
  {
    // The id is required because getName joins it to the STRUCTURE kind with a hyphen.
    if (snId == null) {
      throw new NullPointerException();
    }
    this.snId = snId;
  }
  
  
  public abstract IFDBDebugElement structure();

  public void updateStructure()
  {
    IFDBDebugElement element = structure();
    element.structureUpdated();
  }
  
  public INotificationKind getKind()
  {

    return NotificationKind.STRUCTURE;
  }

  public String getName()
  {    
    return NotificationKind.STRUCTURE+"-"+snId;
  }
  
}
