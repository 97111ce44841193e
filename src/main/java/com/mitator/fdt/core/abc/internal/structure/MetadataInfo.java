/*
 * Holds one metadata record, its name value plus its ItemInfo pairs, as listed in
 * ABC.metadataInfo.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class MetadataInfo {

	public int name;
	public int itemCount;
	public ItemInfo[] items;
}
