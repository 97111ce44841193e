/*
 * AST node for a regular expression literal. Its type is always the top-level RegExp class,
 * resolved through the root node's build context, and getTypeBinding is taken from that type.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IRegularExpressionLiteral;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTRegularExpressionLiteral extends SimpleNode implements IRegularExpressionLiteral
{

	public ASTRegularExpressionLiteral(int id)
	{
		super(id);
	}

	public ASTRegularExpressionLiteral(AbstractParser p, int id)
	{
		super(p, id);
	}

	/**
	 * @deprecated use getType() instead
	 */
	@Deprecated
	public ITypeDeclaration getTypeDeclaration()
	{
		return null;
	}

	public Binding getTypeBinding()
	{
		return getType().getBinding();
	}

	public Type getType()
	{
		// The type is looked up on each call from the binding of the top-level class named RegExp,
		// so nothing is cached on the node.
		return Type.getUniversalType(getTopLevelClassBinding("RegExp"), getRoot()
				.getBuildContext());
	}

	public boolean isTyped()
	{
		return true;
	}
}
