/*
 * Fixed-length array of child structures whose length comes from a Value that is read while
 * parsing. The first iterator over an empty array creates elements of the given class through
 * their no-argument constructor, one per next() call, and stores each in order. Once elements
 * exist, iteration is handed to the inherited NodeStructure iterator.
 */
package com.mitator.fdt.core.binary.structure;

import com.mitator.fdt.core.binary.clause.Value;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArrayStructure<T extends Structure> extends NodeStructure
{

	private final class CreationalIterator implements Iterator<Structure>
	{

		public boolean hasNext()
		{
			// The count is read again on each call, so a length of 3 yields three new elements and
			// stops when the size reaches 3, and a length of 0 yields none.
			if (structure.size() < getCount())
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		public Structure next()
		{
			try
			{
				final T newInstance = elementClass.newInstance();
				structure.add(newInstance);
				return newInstance;
			}
			catch (final InstantiationException e)
			{
				throw new BinaryParserException(e, ArrayStructure.this);
			}
			catch (final IllegalAccessException e)
			{
				throw new BinaryParserException(e, ArrayStructure.this);
			}
		}

		public void remove()
		{
			throw new UnsupportedOperationException();
		}

	}

	private List<T> structure = new ArrayList<T>();
	private final Value<? extends Number> lengthValue;
	private final Class<T> elementClass;

	public ArrayStructure(final Class<T> elementClass, final Value<? extends Number> lengthValue)
	{
		this.elementClass = elementClass;
		this.lengthValue = lengthValue;
	}

	public List<T> values()
	{
		return structure;
	}

	public T value(final int number)
	{
		return structure.get(number);
	}

	@Override
	public Iterator<Structure> iterator()
	{
		boolean nextTime = false;
		if (structure.size() != 0)
		{
			nextTime = true;
		}

		if (nextTime)
		{
			return super.iterator();
		}
		else
		{
			return new CreationalIterator();
		}
	}

	public int getCount()
	{
		return lengthValue.getValue().intValue();
	}

	@Override
	protected Structure[] getStructure()
	{
		return structure.toArray(new Structure[structure.size()]);
	}

}
