package com.mitator.fdt.internal.core.parser;

/**
 * <p>This Exception is thrown when the AST is (no longer) valid.</p>
 *
 */

public class UnvalidASTException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * <p>Create an exception with the given message.</p>
	 * 
	 * @param message - The exception message.
	 */

	public UnvalidASTException(String message) {
		// It is unchecked, so code that walks the AST does not have to declare it.
		super(message);
	}
}
