/*
 * The name node of a variable, whose declaration is taken to be its parent node, cast to
 * IDeclaration.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IVariableName;

public class ASTVariableName extends AbstractName implements IVariableName {
	public ASTVariableName(int id) {
		super(id);
	}

	public ASTVariableName(AbstractParser p, int id) {
		super(p, id);
	}

	public IDeclaration getDeclaration() {
		return (IDeclaration) getNodeParent();
	}

}
