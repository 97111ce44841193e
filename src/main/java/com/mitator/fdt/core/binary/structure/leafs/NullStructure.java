/*
 * Leaf that consumes no bytes from the stream and reports a size of zero, constructible through
 * its implicit no-argument constructor.
 */
package com.mitator.fdt.core.binary.structure.leafs;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.structure.LeafStructure;

public final class NullStructure extends LeafStructure
{
	@Override
	public void readFrom(final BinaryStream stream)
	{
		// Nop
	}

	@Override
	public int getByteCount()
	{
		return 0;
	}
}
