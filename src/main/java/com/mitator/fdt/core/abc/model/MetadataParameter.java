/*
 * Gives read access to one metadata parameter as key and value strings; hasKey tells whether the
 * parameter has a key at all.
 */
package com.mitator.fdt.core.abc.model;

public interface MetadataParameter extends ABCElement
{

	boolean hasKey();

	String getKey();

	String getValue();
}
