/*
 * Leaf structure whose parsed content is exposed as a double value.
 */
package com.mitator.fdt.core.binary.structure.leafs;

import com.mitator.fdt.core.binary.structure.LeafStructure;

public abstract class DoubleStructure extends LeafStructure
{
	public abstract double getValue();
}
