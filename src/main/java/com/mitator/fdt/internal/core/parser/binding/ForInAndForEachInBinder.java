/*
 * Binds the loop variable of a for-in or for-each-in statement by resolving its name as a variable
 * visible at the declaration's offset in its scope.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.internal.core.parser.ASTForEachInStatement;
import com.mitator.fdt.internal.core.parser.ASTForInStatement;

/**
 * for in <b>var</b> in name & each in <b>var</b> in
 * 
 */
public class ForInAndForEachInBinder extends AbstractBinder {

	public ForInAndForEachInBinder(IASBindingQueryService queryService) {
		super(queryService);
	}

	@Override
	public void bind(Object nodeToBind) {
		// The statement node itself is cast to IBasicVariableDeclaration, so the accepted
		// statement types must implement it or the cast fails.
		IBasicVariableDeclaration varDecl = (IBasicVariableDeclaration) nodeToBind;
		String variableName = varDecl.getName();
		// TODO we simply ignore real visibility here
		ASBindingContext bindingContext = getQueryService()
				.computeASBindingContext(varDecl.getScope(), false, false, null, varDecl.getOffset());
		// The context used here is built without inner functions, without variables after the
		// cursor and with no cursor parent node. It uses the declaration's own offset as the
		// cursor.
		Binding binding = getQueryService()
				.computeVariableBinding(variableName, bindingContext);
		varDecl.setDeclarationBinding(binding);
	}

	@Override
	public boolean isResponsibleFor(Object nodeToBind) {
		return nodeToBind instanceof ASTForEachInStatement
				|| nodeToBind instanceof ASTForInStatement;
	}

}
