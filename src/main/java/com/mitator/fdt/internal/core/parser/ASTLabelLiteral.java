/*
 * Parse-tree node type that adds nothing beyond SimpleNode's two constructors.
 */
package com.mitator.fdt.internal.core.parser;

public class ASTLabelLiteral extends SimpleNode {

	public ASTLabelLiteral(int id) {
		super(id);
	}

	public ASTLabelLiteral(AbstractParser p, int id) {
		super(p, id);
	}

}
