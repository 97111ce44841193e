/*
 * Return type node that holds a void flag and an optional type reference as its first child, and
 * uses its source text as its name.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IReturnType;
import com.mitator.fdt.core.dom.ITypeReference;

public class ASTReturnType extends SimpleNode implements IReturnType
{
	/**
	 * Not set in this class; it is only read by isVoid.
	 */
	protected boolean isVoid;

	public ASTReturnType(int id)
	{
		super(id);
	}

	public ASTReturnType(AbstractParser p, int id)
	{
		super(p, id);
	}

	public boolean isVoid()
	{
		return isVoid;
	}

	public ITypeReference getTypeReference()
	{
		// Returns null instead of failing when the node has no children.
		if (getChildCount() > 0)
		{
			return (ITypeReference) getChild(0);
		}
		else
		{
			return null;
		}
	}
	
	public String getName()
	{
		return getContent();
	}
}
