/*
 * A parse-tree node for one variable declaration that adds nothing beyond SimpleNode's two
 * constructors.
 */
package com.mitator.fdt.internal.core.parser;

public class ASTVariableDeclaration extends SimpleNode {
	public ASTVariableDeclaration(int id) {
		super(id);
	}

	public ASTVariableDeclaration(AbstractParser p, int id) {
		super(p, id);
	}
}
