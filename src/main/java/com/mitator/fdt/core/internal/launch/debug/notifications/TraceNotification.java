/*
 * Carries one trace message as a TRACE notification; every instance has the same fixed name, so
 * only the message tells them apart.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.internal.launch.debug.INotificationKind;

public class TraceNotification implements INotification {
  private String traceMessage;
  
  public TraceNotification(String traceMessage) {
    this.traceMessage = traceMessage;
  }
  
  public INotificationKind getKind() {
    return NotificationKind.TRACE;
  }

  public String getName() {
    return "TRACE";
  }

  public String getTraceMessage() {
    return traceMessage;
  }
  
}
