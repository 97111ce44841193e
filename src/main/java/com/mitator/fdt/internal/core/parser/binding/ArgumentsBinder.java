/*
 * Sub-binder for literals named "arguments". Such a literal gets the NO_REF binding and is typed
 * as a variable name, without any model lookup.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTLiteral;

/**
 * handles binding of arguments
 *
 */
public class ArgumentsBinder extends AbstractLiteralSubBinder {

	public ArgumentsBinder(IASBindingQueryService queryService) {
		super(queryService);
	}

	@Override
	public boolean canPossibleBind(ASTLiteral literal) {
		// Case-sensitive exact match on the literal's name.
		return literal.getName().equals("arguments"); //$NON-NLS-1$
	}

	@Override
	public void tryToBindLiteral(ASTLiteral literal) {
		bindLiteralToBinding(literal, Binding.NO_REF);
		literal.setLiteralType(LiteralType.VARIABLE_NAME);
	}

}
