/*
 * Implemented by objects that are handed the channel to send notifications through.
 */
package com.mitator.fdt.core.launch.debug;

public interface INotificationChannelUser
{
	public void setNotificationChannel(INotificationChannel channel);
}
