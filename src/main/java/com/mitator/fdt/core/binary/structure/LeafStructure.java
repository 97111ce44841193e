/*
 * Base for childless structures that read their own bytes from a BinaryStream. Iteration yields
 * nothing, through one shared empty iterator.
 */
package com.mitator.fdt.core.binary.structure;

import com.mitator.fdt.core.binary.BinaryStream;
import com.mitator.fdt.core.binary.clause.Clause;
import com.mitator.fdt.core.binary.clause.TrueClause;

import java.util.Iterator;

public abstract class LeafStructure extends AbstractStructure
{

	private static final Iterator<Structure> NULL_ITERATOR = new NullStructureIterator();
	/**
	 * Present by default; a clause set later is evaluated again on every isPresent call.
	 */
	private Clause presentClause = new TrueClause();

	public abstract void readFrom(BinaryStream stream);

	public Iterator<Structure> iterator()
	{
		return NULL_ITERATOR;
	}

	public final boolean hasStructure()
	{
		return false;
	}

	public boolean isPresent()
	{
		return presentClause.isTrue();
	}

	public void setPresent(final Clause clause)
	{
		this.presentClause = clause;
	}
}
