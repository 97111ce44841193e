/*
 * Node for a typeof expression. Its result type is always the top-level String class, and its
 * operand is its first child, a primary expression.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.ITypeOfNode;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTTypeOf extends SimpleNode implements ITypeOfNode
{

	public ASTTypeOf(int id)
	{
		super(id);
	}

	public ASTTypeOf(AbstractParser p, int id)
	{
		super(p, id);
	}

	/**
	 * @deprecated use getType() instead
	 */
	@Deprecated
	public ITypeDeclaration getTypeDeclaration()
	{
		// Always null; type information comes from getType instead.
		return null;
	}

	public Binding getTypeBinding()
	{
		return getType().getBinding();
	}

	public Type getType()
	{
		// Looked up on each call from the top-level String binding and the root node's build
		// context.
		return Type.getUniversalType(getTopLevelClassBinding("String"), getRoot()
				.getBuildContext());
	}

	public boolean isTyped()
	{
		return true;
	}

	public IPrimaryExpression getExpression()
	{
		// Child 0 must be an IPrimaryExpression, or this cast throws ClassCastException.
		return (IPrimaryExpression) getChild(0);
	}
}
