/*
 * LOADING-kind notification recording a path and whether it was loaded or unloaded.
 * NotificationDecoderChannel creates one for each load or unload report, and
 * ConsoleOutputNotificator prints it.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.internal.launch.debug.INotificationKind;

public class LoadingNotification implements INotification {

	public LoadingNotification(String path, boolean loaded) {
		this.path = path;
		this.loaded = loaded;
	}

	private String path;
	private boolean loaded;

	public INotificationKind getKind() {
		return NotificationKind.LOADING;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public String getName() {
		return "LOADING";
	}

	public String getPath() {
		return path;
	}

}
