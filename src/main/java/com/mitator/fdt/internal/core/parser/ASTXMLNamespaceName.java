/*
 * A node for an XML namespace name whose name and short name are both the node's text content.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IXMLNamespaceName;

public class ASTXMLNamespaceName extends SimpleNode implements
		IXMLNamespaceName {
	public ASTXMLNamespaceName(int id) {
		super(id);
	}

	public ASTXMLNamespaceName(AbstractParser p, int id) {
		super(p, id);
	}

	public String getName() {
		return getContent();
	}

	public String getShortName() {
		return getName();
	}
}
