/*
 * Checked exception carrying only a message, declared by every IFormatter format method.
 */
package com.mitator.fdt.core.format;

public class FormatterException extends Exception {
	private static final long serialVersionUID = 1L;

	public FormatterException(String msg) {
		super(msg);
	}

}
