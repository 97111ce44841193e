/*
 * Base for statement edits. Each one records a target node and a child position, then registers
 * with the rewriter; a comment may be attached for subclasses to emit.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.rewrite.IEditComment;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public abstract class AbstractEditStatement extends AbstractEditNode implements
		IEditStatement {

	private int childNumber = 0;

	protected IEditComment comment;

	public AbstractEditStatement(IRewriter rewriter) {
		super(rewriter);
	}

	public void addTo(IBasicFunctionDeclaration targetNode) {
		// Statements added to a function go into the statement list of its block, as the first
		// child.
		this.targetNode = targetNode.getBlock().getStatementList();
		this.childNumber = 0;
		add();
	}

	public void addTo(INode node, int childNumber) {
		// The caller chooses the node and position directly; the position is not checked here.
		this.targetNode = node;
		this.childNumber = childNumber;
		add();
	}

	public int getChildNumber() {
		return childNumber;
	}

	public void setComment(IEditComment comment) {
		this.comment = comment;
	}
}
