/*
 * Getter member declaration that reports "getter" as its modifiable type name and prints its
 * binding id for debugging.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IGetterDeclaration;

public class ASTGetterDeclaration extends AbstractMemberFunctionDeclaration
		implements IGetterDeclaration {

	public ASTGetterDeclaration(int id) {
		super(id);
	}

	public ASTGetterDeclaration(AbstractParser p, int id) {
		super(p, id);
	}

	@Override
	public String getModificableTypeName() {
		return "getter";
	}

	@Override
	public String toString() {
		// The bracketed id is appended only when both the binding and its id are non-null, giving
		// for example "GetterDeclaration: foo [id]".
		StringBuffer result = new StringBuffer("GetterDeclaration: "
				+ getName());
		if (getDeclarationBinding() != null
				&& getDeclarationBinding().getId() != null) {
			result.append(" [" + getDeclarationBinding().getId().getId() + "]");
		}
		return result.toString();
	}
}
