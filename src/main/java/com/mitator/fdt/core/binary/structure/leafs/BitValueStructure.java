/*
 * Integer leaf whose getByteCount throws UnsupportedOperationException, so callers must not ask it
 * for a size.
 */
package com.mitator.fdt.core.binary.structure.leafs;

public abstract class BitValueStructure extends IntegerStructure
{
	@Override
	public int getByteCount()
	{
		throw new UnsupportedOperationException();
	}
}
