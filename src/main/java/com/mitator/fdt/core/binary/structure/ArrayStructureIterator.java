package com.mitator.fdt.core.binary.structure;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the children of a node in array order. The array is the one handed in, so children added
 * to the node later are not seen.
 */
public class ArrayStructureIterator implements Iterator<Structure>
{

	private final Structure[] items;
	private int index = 0;

	public ArrayStructureIterator(final Structure[] items)
	{
		this.items = items;
	}

	public boolean hasNext()
	{
		return index < items.length;
	}

	public Structure next()
	{
		if (!hasNext())
		{
			throw new NoSuchElementException();
		}
		return items[index++];
	}

	/**
	 * The structure of a node is fixed once read.
	 */
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

}
