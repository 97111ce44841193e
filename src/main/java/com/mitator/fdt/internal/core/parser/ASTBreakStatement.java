/*
 * Break statement node with no members beyond its constructors; all behaviour comes from
 * SimpleNode.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IBreakStatement;

public class ASTBreakStatement extends SimpleNode implements IBreakStatement {

	public ASTBreakStatement(int id) {
		super(id);
	}

	public ASTBreakStatement(AbstractParser p, int id) {
		super(p, id);
	}

}
