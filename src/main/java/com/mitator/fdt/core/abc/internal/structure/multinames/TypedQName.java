/*
 * One multiname payload holding a name, a base type and a count, all raw ints.
 */
package com.mitator.fdt.core.abc.internal.structure.multinames;

public class TypedQName {
	
	public int name;
	public int baseType;
	public int count;
}
