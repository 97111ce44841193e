/*
 * Parse-tree node that groups entity declarations, with no behaviour beyond SimpleNode.
 */
package com.mitator.fdt.internal.core.parser;

public class ASTEntityDeclarations extends SimpleNode {

	public ASTEntityDeclarations(int id) {
		super(id);
	}

	public ASTEntityDeclarations(AbstractParser p, int id) {
		super(p, id);
	}
}
