package com.mitator.fdt.internal.core.compiler.adapter.oem;

import com.mitator.fdt.core.launch.compile.ILogger;
import com.mitator.fdt.core.launch.compile.IMessage;

import flex2.tools.oem.Logger;
import flex2.tools.oem.Message;

/**
 * Passes the SDK's compiler messages to the launch core's logger. A quiet build leaves out the
 * informational ones; warnings and errors always pass.
 */
public class OemLogger implements Logger {

	private final ILogger logger;

	private volatile boolean quiet;

	public OemLogger(ILogger logger) {
		this.logger = logger;
	}

	public ILogger getLogger() {
		return logger;
	}

	public void setQuiet(boolean quiet) {
		this.quiet = quiet;
	}

	public void log(Message message, int errorCode, String source) {
		if (quiet && IMessage.INFO.equals(message.getLevel())) {
			return;
		}
		logger.log(new OemMessage(message), errorCode, source);
	}
}
