/*
 * Holds one entry of an OptionInfo as a value and a kind, both raw ints.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class OptionDetail {

	public int val;
	public int kind;

}
