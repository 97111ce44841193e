/*
 * Sub-binder contract: canPossibleBind filters a literal, and tryToBindLiteral sets its type and
 * binding.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.internal.core.parser.ASTLiteral;

public interface ILiteralSubBinder {

	public abstract boolean canPossibleBind(ASTLiteral literal);
	
	public abstract void tryToBindLiteral(ASTLiteral literal);
}
