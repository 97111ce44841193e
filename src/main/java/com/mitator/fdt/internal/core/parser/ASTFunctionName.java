/*
 * Name node of a function, whose parent node is treated as its declaration.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IFunctionName;

public class ASTFunctionName extends AbstractName implements IFunctionName {

	public ASTFunctionName(int id) {
		super(id);
	}

	public ASTFunctionName(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * The cast throws ClassCastException if the parent does not implement IDeclaration.
	 */
	public IDeclaration getDeclaration() {
		return (IDeclaration) getNodeParent();
	}

}
