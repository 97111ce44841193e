/*
 * One multiname payload holding only a name value as a raw int.
 */
package com.mitator.fdt.core.abc.internal.structure.multinames;

public class RTQName {

	public int name;
}
