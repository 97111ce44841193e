/*
 * Holds one child structure that a tag number chooses at parse time. While no child exists,
 * iteration yields exactly one element. Its next() reads the tag value, creates an instance of the
 * first mapping whose number matches, and stores it. Later iterations use the inherited
 * NodeStructure iterator.
 */
package com.mitator.fdt.core.binary.structure;

import com.mitator.fdt.core.binary.clause.Value;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagStructure extends NodeStructure
{
	private final class creationalIterator implements Iterator<Structure>
	{
		private boolean first = true;

		@Override
		public boolean hasNext()
		{
			return this.first;
		}

		@Override
		public Structure next()
		{
			// Cleared before the lookup, so a failed lookup or a failed instantiation also ends
			// this iterator.
			this.first = false;

			final int tagType = tagTypeValue.getValue();

			try
			{
				for (final TagMapping mapping : mappings)
				{
					if (mapping.getTagNumber() == tagType)
					{
						final Structure newInstance = mapping.getTagClass().newInstance();
						structure.add(newInstance);
						return newInstance;
					}
				}
			}
			catch (final InstantiationException e)
			{
				throw new BinaryParserException(e);
			}
			catch (final IllegalAccessException e)
			{
				throw new BinaryParserException(e);
			}

			// Reached only when no mapping number equals the tag, for example tag 7 with mappings
			// for 1 and 2.
			throw new BinaryParserException("No mapping for tag type " + tagType + " in map '" + mappings +
					"'.");
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}

	public List<Structure> structure = new ArrayList<Structure>();
	private final TagMapping[] mappings;
	private final Value<Integer> tagTypeValue;

	public TagStructure(final TagMapping[] mappings, final Value<Integer> tagTypeValue)
	{
		this.mappings = mappings;
		this.tagTypeValue = tagTypeValue;
	}

	@Override
	protected Structure[] getStructure()
	{
		return structure.toArray(new Structure[structure.size()]);
	}

	@Override
	public Iterator<Structure> iterator()
	{
		boolean nextTime = false;

		if (this.structure.size() != 0)
		{
			nextTime = true;
		}

		if (nextTime)
		{
			return super.iterator();
		}
		else
		{
			return new creationalIterator();
		}
	}

}
