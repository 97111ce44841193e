/*
 * Leaf structure whose parsed content is exposed as an int value.
 */
package com.mitator.fdt.core.binary.structure.leafs;

import com.mitator.fdt.core.binary.structure.LeafStructure;

public abstract class IntegerStructure extends LeafStructure
{
	public abstract int getValue();
}
