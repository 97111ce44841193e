/*
 * A node for an XML tag name whose name and short name are both the node's text content.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IXMLTagName;

public class ASTXMLTagName extends SimpleNode implements IXMLTagName {
	public ASTXMLTagName(int id) {
		super(id);
	}

	public ASTXMLTagName(AbstractParser p, int id) {
		super(p, id);
	}

	public String getName() {
		return getContent();
	}

	public String getShortName() {
		return getName();
	}
}
