/*
 * Presents an SDK compiler message through the launch core's message interface by forwarding each
 * getter to the wrapped message.
 */
package com.mitator.fdt.internal.core.compiler.adapter.oem;

import com.mitator.fdt.core.launch.compile.IMessage;

import flex2.tools.oem.Message;

/**
 * A compiler message of the SDK as the launch core sees it.
 */
public class OemMessage implements IMessage {

	private final Message message;

	public OemMessage(Message message) {
		this.message = message;
	}

	/**
	 * OemLogger compares this value with IMessage.INFO to drop informational messages from quiet
	 * builds.
	 */
	public String getLevel() {
		return message.getLevel();
	}

	public String getPath() {
		return message.getPath();
	}

	public int getLine() {
		return message.getLine();
	}

	public int getColumn() {
		return message.getColumn();
	}

	@Override
	public String toString() {
		return message.toString();
	}
}
