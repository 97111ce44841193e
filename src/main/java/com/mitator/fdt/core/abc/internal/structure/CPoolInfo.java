/*
 * Holds the constant pool tables of an ABC file as public fields, with a count kept beside each
 * table's array and nothing tying the two together.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class CPoolInfo {

	public int intCount;
	public int uintCount;
	public int doubleCount;
	public int stringCount;
	public int namespaceCount;
	public int nsSetCount;
	public int multinameCount;

	public int[] integers;
	/**
	 * Typed long because Java int is signed, so an unsigned 32-bit value such as 4294967295 would
	 * not fit in an int.
	 */
	public long[] uintegers;
	public double[] doubles;

	public StringInfo[] stringInfo;
	public NamespaceInfo[] namespaceInfo;
	public NsSetInfo[] nsSetInfo;
	public MultinameInfo[] multinameInfo;
}
