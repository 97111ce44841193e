/*
 * Name node whose parent must be a type declaration. The declaration and every reference lookup
 * are delegated to the parent, cast to ITypeDeclaration.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.ITypeName;
import com.mitator.fdt.core.parser.IASTVisitable;

import java.util.List;

public class ASTTypeName extends AbstractName implements ITypeName
{

	public ASTTypeName(int id)
	{
		super(id);
	}

	public ASTTypeName(AbstractParser p, int id)
	{
		super(p, id);
	}

	@Deprecated
	public List<CommonNode> getReferences(INode node)
	{
		// Throws ClassCastException if the parent is not an ITypeDeclaration; there is no null or
		// binding check here.
		return ((ITypeDeclaration) getNodeParent()).getReferences(node);
	}

	@Deprecated
	public List<CommonNode> getReferences(IASTVisitable node)
	{
		return ((ITypeDeclaration) getNodeParent()).getReferences(node);
	}

	public IDeclaration getDeclaration()
	{
		return (ITypeDeclaration) getNodeParent();
	}
}
