package com.mitator.fdt.core.binary.structure;

import java.util.Iterator;

public class NullStructureIterator implements Iterator<Structure>
{

	public boolean hasNext()
	{
		return false;
	}

	/**
	 * Returns null rather than throwing, so callers must check hasNext first.
	 */
	public Structure next()
	{
		return null;
	}

	public void remove()
	{
		// Can not remove in an empty collection.
	}

}
