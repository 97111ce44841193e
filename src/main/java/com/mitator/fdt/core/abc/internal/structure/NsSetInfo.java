/*
 * Holds one namespace set of CPoolInfo: a count and the array of its namespace values.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class NsSetInfo {

	public int count;
	public int[] ns;

	
}
