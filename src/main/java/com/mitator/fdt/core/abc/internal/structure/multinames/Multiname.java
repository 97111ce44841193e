/*
 * One multiname payload holding a name value and a namespace-set value as raw ints.
 */
package com.mitator.fdt.core.abc.internal.structure.multinames;

public class Multiname {

	public int name;
	public int nsSet;


}
