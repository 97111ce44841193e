/*
 * Groups the OptionDetail entries that a MethodInfo carries in its options field, together with
 * their count.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class OptionInfo {

	public int optionCount;
	public OptionDetail[] optionDetail;
}
