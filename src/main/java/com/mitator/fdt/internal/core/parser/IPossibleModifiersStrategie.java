/*
 * Declares one method that returns an array of modifier strings.
 */
package com.mitator.fdt.internal.core.parser;

public interface IPossibleModifiersStrategie {
	public abstract String[] getPossibleModifiers();

}
