/*
 * Writes extra, trace, exception and loading notifications to a debug console and ignores all
 * other kinds. handleNotification picks a handler by class or kind, and each handler does nothing
 * when the console is null.
 */
package com.mitator.fdt.core.internal.launch.debug.notifications;

import com.mitator.fdt.core.internal.launch.debug.INotification;
import com.mitator.fdt.core.internal.launch.debug.INotificator;
import com.mitator.fdt.core.launch.debug.IDebugConsole;

public class ConsoleOutputNotificator implements INotificator {

	private IDebugConsole console;

	public ConsoleOutputNotificator(IDebugConsole console) {
		this.console = console;
	}

	public void handleNotification(INotification notification) {
		// The instanceof test comes first because ExtraNotification reports a null kind and so
		// would match none of the kind checks below.
		if (notification instanceof ExtraNotification) {
			ExtraNotification extraNotification = (ExtraNotification) notification;
			handleExtraNotification(extraNotification);
		} else if (notification.getKind() == NotificationKind.TRACE) {
			TraceNotification traceNotification = (TraceNotification) notification;
			handleTraceNotification(traceNotification);
		} else if (notification.getKind() == NotificationKind.EXCEPTION) {
			ExceptionNotification exceptionNotification = (ExceptionNotification) notification;
			handleExceptionNotification(exceptionNotification);
		} else if (notification.getKind() == NotificationKind.LOADING) {
			LoadingNotification loadingNotification = (LoadingNotification) notification;
			handleLoadingNotification(loadingNotification);
		}
	}

	private void handleExtraNotification(ExtraNotification extraNotification) {
		if (console != null) {
			console.extraMessage(extraNotification.getExtraMessage());
		}
	}

	private void handleExceptionNotification(
			ExceptionNotification notification) {
		if (console != null) {
			// Prints a header line "name: description" and then the stack trace, one console call
			// per line.
			console.errorMessage(notification.getName() + ": "
					+ notification.getDescription());
			String stackTrace = notification.getStackTrace();
			// Splitting on "\n" turns "at a\nat b" into two error lines; a trace with no newline
			// is printed as a single line.
			String[] split = stackTrace.split("\n");
			for (String line : split) {
				console.errorMessage(line);
			}
		}
	}

	private void handleTraceNotification(TraceNotification notification) {
		if (console != null) {
			console.traceMessage(notification.getTraceMessage());
		}
	}

	private void handleLoadingNotification(
			LoadingNotification notification) {
		if (console != null) {
			// The flag picks the prefix, so a loaded path p prints "Loaded: p" and an unloaded one
			// prints "Unloaded: p".
			if (notification.isLoaded())
				console.loadingMessage("Loaded: " + notification.getPath());
			else
				console.loadingMessage("Unloaded: " + notification.getPath());
		}
	}

}
