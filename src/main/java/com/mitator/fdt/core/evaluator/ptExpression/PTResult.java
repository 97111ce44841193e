/*
 * Wraps a string value that callers read as text, boolean or float. Factory methods turn booleans
 * and floats into that string form.
 */
package com.mitator.fdt.core.evaluator.ptExpression;

public class PTResult {

	public static final PTResult TRUE;

	public static final PTResult FALSE;

	static {
		TRUE = fromBoolean(true);
		FALSE = fromBoolean(false);
	}

	protected String value;

	private PTResult(String value) {
		this.value = value;
	}

	/**
	 * Only the exact text "true" counts as true; "TRUE" or "1" give false.
	 */
	public boolean getBoolean() {
		return value.equals("true");
	}

	public float getFloat() {
		// Text that is not a number gives 0, so a failed parse cannot be told apart from an actual
		// zero.
		try {
			return Float.parseFloat(value);
		}
		catch (NumberFormatException e) {
			return 0f;
		}
	}

	public String getString() {
		return value;
	}

	public static PTResult fromString(String value) {
		return new PTResult(value);
	}

	public static PTResult fromFloat(float value) {
		// Whole values drop the fraction: 3.0f gives "3" and 2.5f gives "2.5". Floats beyond int
		// range saturate on the cast, fail the comparison and keep float text.
		int floor = (int) value;
		if (floor == value)
			return new PTResult(floor + "");
		else
			return new PTResult(value + "");
	}

	public static PTResult fromBoolean(boolean value) {
		return new PTResult(value + "");
	}
}
