/*
 * Leaf structure whose parsed content is exposed as a long value.
 */
package com.mitator.fdt.core.binary.structure.leafs;

import com.mitator.fdt.core.binary.structure.LeafStructure;

public abstract class LongStructure extends LeafStructure
{
	public abstract long getValue();
}
