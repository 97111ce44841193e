/*
 * Unchecked exception raised when ABC data can't be decoded, such as an out-of-range U30 value.
 */
package com.mitator.fdt.core.abc;

public class ABCException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ABCException(String message) {
		super(message);
	}

	public ABCException(Throwable cause) {
		super(cause);
	}

}
