/*
 * Binary relational expression node with the left operand at child 0 and the right operand at
 * child 1. Its type is Boolean unless the isASOperator flag is set. When the flag is set, the
 * result type comes from the right operand: a literal's referring type if the right side wraps a
 * literal, otherwise the right child's own type.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IRelationalExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTRelationalExpression extends AbstractExpression implements IRelationalExpression
{
	/**
	 * Not assigned anywhere in this class; when true, getType reports the right operand's type
	 * instead of Boolean.
	 */
	protected boolean isASOperator;

	public ASTRelationalExpression(int id)
	{
		super(id);
	}

	public ASTRelationalExpression(AbstractParser p, int id)
	{
		super(p, id);
	}

	public Binding getTypeBinding()
	{
		return getType().getBinding();
	}

	public Type getType()
	{
		if (isASOperator())
		{
			INode rightChild = getRightChild();
			// For example, when the right operand is a primary expression whose first child is a
			// literal, the literal's referring type is used rather than the primary expression's
			// own type.
			if (rightChild instanceof IPrimaryExpression && rightChild.getChild(0) instanceof ILiteral)
			{
				return ((ILiteral) rightChild.getChild(0)).getReferingType();
			}
			// In every other case the right child must implement IResolvable, or this cast throws
			// ClassCastException.
			return ((IResolvable) rightChild).getType();
		}
		return Type
				.getUniversalType(getTopLevelClassBinding("Boolean"), getRoot().getBuildContext());
	}

	public INode getLeftChild()
	{
		return getChild(0);
	}

	public INode getRightChild()
	{
		return getChild(1);
	}

	private boolean isASOperator()
	{
		return isASOperator;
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
