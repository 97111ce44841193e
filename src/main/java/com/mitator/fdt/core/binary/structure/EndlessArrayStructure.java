/*
 * Open-ended array of child structures whose element class the subclass chooses. While the array
 * is empty, iteration creates and stores a new element on each next() call without end, so the
 * consumer decides when to stop. Afterwards the inherited iterator is used, and getCount reports
 * how many elements were created.
 */
package com.mitator.fdt.core.binary.structure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class EndlessArrayStructure extends NodeStructure
{

	private final class CreationalIterator implements Iterator<Structure>
	{

		public boolean hasNext()
		{
			// Can always have a next item.
			return true;
		}

		public Structure next()
		{
			try
			{
				final Structure newInstance = getTagStructureClass().newInstance();
				structure.add(newInstance);
				return newInstance;
			}
			catch (final InstantiationException e)
			{
				throw new BinaryParserException(e, EndlessArrayStructure.this);
			}
			catch (final IllegalAccessException e)
			{
				throw new BinaryParserException(e, EndlessArrayStructure.this);
			}
		}

		public void remove()
		{
			throw new UnsupportedOperationException();
		}

	}

	private List<Structure> structure = new ArrayList<Structure>();

	@Override
	public Iterator<Structure> iterator()
	{
		if (structure.size() != 0)
		{
			return super.iterator();
		}
		else
		{
			return new CreationalIterator();
		}
	}

	/**
	 * Must name a class with an accessible no-argument constructor, or next() throws
	 * BinaryParserException.
	 */
	protected abstract Class<? extends Structure> getTagStructureClass();

	public int getCount()
	{
		return structure.size();
	}

	@Override
	protected Structure[] getStructure()
	{
		return structure.toArray(new Structure[structure.size()]);
	}

}
