/*
 * Parse-tree node for a method declaration that reuses the member-function behaviour of its base
 * class and reports the kind name "method".
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IMethodDeclaration;

public class ASTMethodDeclaration extends AbstractMemberFunctionDeclaration
		implements IMethodDeclaration {

	public ASTMethodDeclaration(int p_id) {
		super(p_id);
	}

	public ASTMethodDeclaration(AbstractParser p_parser, int p_id) {
		super(p_parser, p_id);
	}

	@Override
	public String getModificableTypeName() {
		return "method";
	}

	@Override
	public String toString() {
		final StringBuffer result = new StringBuffer("MethodDeclaration: "
				+ getName());
		// The bracketed id is appended only when both the binding and its id exist, giving e.g.
		// "MethodDeclaration: foo [id]", otherwise just the name.
		if (getDeclarationBinding() != null
				&& getDeclarationBinding().getId() != null) {
			result.append(" [" + getDeclarationBinding().getId().getId() + "]");
		}
		return result.toString();
	}

}
