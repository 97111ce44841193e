/*
 * Parse-tree node for an empty statement, with no behaviour beyond SimpleNode.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IEmptyStatement;

/**
 * The ASTEmptyStatement Node
 */
public class ASTEmptyStatement extends SimpleNode implements IEmptyStatement {

	public ASTEmptyStatement(int id) {
		super(id);
	}

	public ASTEmptyStatement(AbstractParser p, int id) {
		super(p, id);
	}
}
