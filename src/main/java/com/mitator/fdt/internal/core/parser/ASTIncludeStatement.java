/*
 * Syntax-tree node for an include statement, with no behavior beyond the base node.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IIncludeStatement;

public class ASTIncludeStatement extends SimpleNode implements
		IIncludeStatement {

	public ASTIncludeStatement(int id) {
		super(id);
	}

	public ASTIncludeStatement(AbstractParser p, int id) {
		super(p, id);
	}

}
