/*
 * Parse-tree node for an else branch whose only child, at index 0, is the branch statement.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IElse;
import com.mitator.fdt.core.dom.IStatement;

/**
 * The ASTElse Node
 */
public class ASTElse extends SimpleNode implements IElse {

	public ASTElse(int id) {
		super(id);
	}

	public ASTElse(AbstractParser p, int id) {
		super(p, id);
	}

	public IStatement getStatement() {
		return (IStatement) getChild(0);
	}

}
