/*
 * A node for a self-contained XML tag, adding only constructors to SimpleNode.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IXMLTag;

public class ASTXMLCompleteTag extends SimpleNode implements IXMLTag {
	public ASTXMLCompleteTag(int id) {
		super(id);
	}

	public ASTXMLCompleteTag(AbstractParser p, int id) {
		super(p, id);
	}
}
