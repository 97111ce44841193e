/*
 * One multiname payload holding a namespace value and a name value as raw ints.
 */
package com.mitator.fdt.core.abc.internal.structure.multinames;

public class QName {

	public int ns;
	public int name;
}
