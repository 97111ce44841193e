/*
 * A node for an XML opening tag, adding only constructors.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IXMLTag;

public class ASTXMLOpenTag extends SimpleNode implements IXMLTag {
	public ASTXMLOpenTag(int id) {
		super(id);
	}

	public ASTXMLOpenTag(AbstractParser p, int id) {
		super(p, id);
	}
}
