/*
 * A node for an expression embedded in XML, adding only constructors.
 */
package com.mitator.fdt.internal.core.parser;

public class ASTXMLSubexpression extends SimpleNode {
	public ASTXMLSubexpression(int id) {
		super(id);
	}

	public ASTXMLSubexpression(AbstractParser p, int id) {
		super(p, id);
	}
}
