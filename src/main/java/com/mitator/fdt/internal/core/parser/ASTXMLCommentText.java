/*
 * A node for XML comment text that adds only constructors to SimpleNode.
 */
package com.mitator.fdt.internal.core.parser;

public class ASTXMLCommentText extends SimpleNode {
	public ASTXMLCommentText(int id) {
		super(id);
	}

	public ASTXMLCommentText(AbstractParser p, int id) {
		super(p, id);
	}
}
