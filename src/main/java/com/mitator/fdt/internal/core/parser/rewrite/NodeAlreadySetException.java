/*
 * Checked exception with an optional message; because it extends Exception, callers must catch or
 * declare it.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

public class NodeAlreadySetException extends Exception {

	private static final long serialVersionUID = 8723079296425987414L;

	public NodeAlreadySetException() {
		super();
	}

	public NodeAlreadySetException(String msg) {
		super(msg);
	}

}
