/*
 * Binds a literal to a local function found in its scope. This only happens when the literal may
 * be a function name and its left sibling is a primary expression that is not a namespace
 * qualifier.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTLiteral;

public class LocalFunctionLiteralBinder extends AbstractLiteralSubBinder {

	public LocalFunctionLiteralBinder(ProjectModel projectModel,
			IASBindingQueryService queryService) {
		super(queryService);
	}

	
	@Override
	public boolean canPossibleBind(ASTLiteral literal) {
		if (!literal.canBeFunctionName()) return false;
		if (! (literal.getLeftExpressionSibling() instanceof IPrimaryExpression)) return false;
		if (literal.getLeftExpressionSibling() instanceof INamespaceQualifier) return false;
		return true;
	}

	
	@Override
	public void tryToBindLiteral(ASTLiteral literal) {
		//Then it can only be a local function
			Binding functionBinding = getQueryService().computeLocalFunctionBinding(literal.getName(), literal.getScope());
			// On a hit the literal type is set before the binding is attached; on ERROR the
			// literal is left unbound here.
			if (functionBinding != Binding.ERROR) {
				setLiteralTypeForCastConstructorOrDefault(literal, LiteralType.FUNCTION_NAME);
				bindLiteralToBinding(literal, functionBinding);
			} 
	}

}
