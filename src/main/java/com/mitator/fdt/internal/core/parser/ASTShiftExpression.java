/*
 * Binary shift expression node with the left operand at child 0 and the right at child 1. Its type
 * is simply the type of the left operand.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.IShiftExpression;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTShiftExpression extends AbstractExpression implements IShiftExpression
{

	public ASTShiftExpression(int id)
	{
		super(id);
	}

	public ASTShiftExpression(AbstractParser p, int id)
	{
		super(p, id);
	}

	public Binding getTypeBinding()
	{
		return getType().getBinding();
	}

	public Type getType()
	{
		// The right operand does not affect the result type; child 0 must implement IResolvable or
		// this cast throws ClassCastException.
		return ((IResolvable) getChild(0)).getType();
	}

	public IExpression getLeftExpression()
	{
		return (IExpression) getChild(0);
	}

	public IExpression getRightExpression()
	{
		return (IExpression) getChild(1);
	}
}
