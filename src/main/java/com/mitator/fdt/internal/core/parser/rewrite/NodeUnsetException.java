/*
 * Checked exception, built with or without a message, that callers must catch or declare.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

public class NodeUnsetException extends Exception {

	private static final long serialVersionUID = 8916974293100998091L;

	public NodeUnsetException() {
		super();
	}

	public NodeUnsetException(String msg) {
		super(msg);
	}

}
