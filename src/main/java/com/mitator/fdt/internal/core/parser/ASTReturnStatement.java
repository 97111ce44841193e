/*
 * Return statement node whose optional value expression, when present, is its first child.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IReturnStatement;

public class ASTReturnStatement extends SimpleNode implements IReturnStatement
{

	public ASTReturnStatement(int id)
	{
		super(id);
	}

	public ASTReturnStatement(AbstractParser p, int id)
	{
		super(p, id);
	}

	public boolean hasReturnExpression()
	{
		return getChildCount() != 0;
	}

	public IExpression getReturnExpression()
	{
		// Callers should check hasReturnExpression first, because a bare return has no child 0.
		return (IExpression) getChild(0);
	}
}
