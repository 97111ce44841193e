/*
 * A node for an XML attribute name whose name and short name are both the node's text content.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IXMLAttributeName;

public class ASTXMLAttributeName extends SimpleNode implements
		IXMLAttributeName {
	public ASTXMLAttributeName(int id) {
		super(id);
	}

	public ASTXMLAttributeName(AbstractParser p, int id) {
		super(p, id);
	}

	public String getName() {
		return getContent();
	}

	public String getShortName() {
		return getName();
	}
}
