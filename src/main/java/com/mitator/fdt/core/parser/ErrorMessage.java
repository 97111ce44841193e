/*
 * Immutable record of one reported problem: whether it came from the LEXER or the PARSER, the
 * message text and, optionally, the exception behind it.
 */
package com.mitator.fdt.core.parser;

public class ErrorMessage {

	public static enum Type {
		LEXER, PARSER
	}

	private final String msg;
	private final Type type;
	private final Exception error;

	public ErrorMessage(Type type, String msg) {
		this.type = type;
		this.msg = msg;
		// Without a cause the exception stays null, and getError returns null.
		this.error = null;
	}

	public ErrorMessage(Type type, String message, Exception error) {
		this.type = type;
		this.msg = message;
		this.error = error;
	}

	public Type getType() {
		return this.type;
	}

	public String getMessage() {
		return this.msg;
	}

	public Exception getError() {
		return this.error;
	}
}
