/*
 * Throw statement node whose thrown expression is its first child.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IThrowStatement;

public class ASTThrowStatement extends SimpleNode implements IThrowStatement
{

	public ASTThrowStatement(int id)
	{
		super(id);
	}

	public ASTThrowStatement(AbstractParser p, int id)
	{
		super(p, id);
	}

	public IExpression getExpression()
	{
		// Child 0 must exist and be an IExpression, or this cast fails.
		return (IExpression) getChild(0);
	}
}
