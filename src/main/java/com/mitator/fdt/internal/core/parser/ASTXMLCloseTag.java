/*
 * A node for an XML closing tag, adding only constructors to SimpleNode.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IXMLTag;

public class ASTXMLCloseTag extends SimpleNode implements IXMLTag {
	public ASTXMLCloseTag(int id) {
		super(id);
	}

	public ASTXMLCloseTag(AbstractParser p, int id) {
		super(p, id);
	}
}
