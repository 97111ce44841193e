/*
 * Pairs a tag number with the structure class TagStructure instantiates for it.
 */
package com.mitator.fdt.core.binary.structure;

public interface TagMapping
{

	public int getTagNumber();

	public Class<? extends Structure> getTagClass();

}
