/*
 * A parser node type that adds nothing to SimpleNode; its two constructors pass the id and the
 * parser through.
 */
package com.mitator.fdt.internal.core.parser;

public class CopyOfASTXMLCommentText extends SimpleNode {

	public CopyOfASTXMLCommentText(final int id) {
		super(id);
	}

	public CopyOfASTXMLCommentText(final AbstractParser p, final int id) {
		super(p, id);
	}
}
