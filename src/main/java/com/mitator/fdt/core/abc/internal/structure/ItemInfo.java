/*
 * Holds one key/value pair of a MetadataInfo entry as two raw ints.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class ItemInfo {

	public int key;
	public int value;
}
