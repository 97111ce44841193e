/*
 * A parse-tree node for an XML attribute that adds nothing beyond SimpleNode's constructors.
 */
package com.mitator.fdt.internal.core.parser;

public class ASTXMLAttribute extends SimpleNode {
	public ASTXMLAttribute(int id) {
		super(id);
	}

	public ASTXMLAttribute(AbstractParser p, int id) {
		super(p, id);
	}
}
