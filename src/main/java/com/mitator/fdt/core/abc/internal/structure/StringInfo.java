/*
 * Holds one string of CPoolInfo as a Java String together with its stored size.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class StringInfo {

	public int size;
	public String utf8;
}
