/*
 * A node for an XML comment tag, adding only constructors to SimpleNode.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IXMLComment;

public class ASTXMLCommentTag extends SimpleNode implements IXMLComment {
	public ASTXMLCommentTag(int id) {
		super(id);
	}

	public ASTXMLCommentTag(AbstractParser p, int id) {
		super(p, id);
	}
}
