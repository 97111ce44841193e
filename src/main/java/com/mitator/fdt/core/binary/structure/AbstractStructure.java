/*
 * Base for structures that stores the parent link and uses the simple class name as its text,
 * which BinaryParserException messages embed.
 */
package com.mitator.fdt.core.binary.structure;

public abstract class AbstractStructure implements Structure
{
	private Structure parent;

	public final Structure getParent()
	{
		return parent;
	}

	public final void setParent(final Structure parent)
	{
		this.parent = parent;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName();
	}

}
