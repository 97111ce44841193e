/*
 * Abstract base for a structure built from child structures that subclasses supply as an array;
 * iteration and byte counting both walk that array, and presence follows a replaceable clause.
 */
package com.mitator.fdt.core.binary.structure;

import com.mitator.fdt.core.binary.clause.Clause;
import com.mitator.fdt.core.binary.clause.TrueClause;

import java.util.Iterator;

public abstract class NodeStructure extends AbstractStructure
{

	/**
	 * Starts as a TrueClause, so the node reports present until setPresent replaces the clause.
	 */
	private Clause presentClause = new TrueClause();

	protected abstract Structure[] getStructure();

	public final boolean hasStructure()
	{
		return true;
	}

	public Iterator<Structure> iterator()
	{
		return new ArrayStructureIterator(getStructure());
	}

	public boolean isPresent()
	{
		return presentClause.isTrue();
	}

	public void setPresent(final Clause clause)
	{
		this.presentClause = clause;
	}

	/**
	 * Counts only the children that exist; none are created here.
	 */
	public int getByteCount()
	{
		int result = 0;
		for (final Structure s : getStructure())
		{
			result += s.getByteCount();
		}
		return result;
	}
}
