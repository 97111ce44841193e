/*
 * Setter member declaration node that reports its modifiable kind as "setter" and prints its name
 * plus its bound declaration id.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.ISetterDeclaration;

public class ASTSetterDeclaration extends AbstractMemberFunctionDeclaration implements
		ISetterDeclaration
{

	public ASTSetterDeclaration(int id)
	{
		super(id);
	}

	public ASTSetterDeclaration(AbstractParser p, int id)
	{
		super(p, id);
	}

	public String getModificableTypeName()
	{
		return "setter";
	}

	public String toString()
	{
		StringBuffer result = new StringBuffer("SetterDeclaration: " + getName());
		// Both the binding and its id are null-checked, so an unbound setter prints as
		// "SetterDeclaration: x", while a bound one appends " [id]".
		if (getDeclarationBinding() != null && getDeclarationBinding().getId() != null)
		{
			result.append(" [" + getDeclarationBinding().getId().getId() + "]");
		}
		return result.toString();
	}
}
