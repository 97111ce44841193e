/*
 * Supplies the four access modifiers public, protected, private and internal. Every call returns
 * the same array instance.
 */
package com.mitator.fdt.internal.core.parser;

public class AS3PossibleModifiersStrategie implements
		IPossibleModifiersStrategie
{
	private final String[] possibleModifiers = { "public",
			"protected", "private", "internal" };

	public String[] getPossibleModifiers()
	{
		return possibleModifiers;
	}
}
