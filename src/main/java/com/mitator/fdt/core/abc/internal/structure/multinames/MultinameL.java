/*
 * One multiname payload holding only a namespace-set value as a raw int.
 */
package com.mitator.fdt.core.abc.internal.structure.multinames;

public class MultinameL {

	public int nsSet;
}
