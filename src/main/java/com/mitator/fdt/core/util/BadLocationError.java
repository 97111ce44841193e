/*
 * Lets text-location failures travel as an unchecked Error while keeping the BadLocationException
 * available through getOriginal().
 */
package com.mitator.fdt.core.util;

import org.eclipse.jface.text.BadLocationException;

/**
 * 
 * Wraps a BadLocationException in an unchecked error.
 * 
 */
public class BadLocationError extends Error {
	private static final long serialVersionUID = 1L;
	private final BadLocationException originalException;

	public BadLocationError(BadLocationException e) {
		this.originalException = e;
	}

	public BadLocationException getOriginal() {
		return originalException;
	}

}
