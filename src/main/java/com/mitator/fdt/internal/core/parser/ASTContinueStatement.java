package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IContinueStatement;

/**
 * Continue statement node. Its optional child is the label literal.
 */
public class ASTContinueStatement extends SimpleNode implements IContinueStatement {

	public ASTContinueStatement(int id) {
		super(id);
	}

	public ASTContinueStatement(AbstractParser p, int id) {
		super(p, id);
	}

}
