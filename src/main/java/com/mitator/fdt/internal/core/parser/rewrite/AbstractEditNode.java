/*
 * Base for every edit node: it holds the rewriter and the node an edit is aimed at, and registers
 * itself with the rewriter either normally or before whitespace.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.rewrite.IEditNode;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public abstract class AbstractEditNode implements IEditNode {

	/**
	 * Stays null until a subclass's addTo records where the edit goes.
	 */
	protected INode targetNode;

	protected final IRewriter rewriter;

	public AbstractEditNode(IRewriter rewriter) {
		this.rewriter = rewriter;
	}

	public INode getTargetNode() {
		return targetNode;
	}

	protected void add() {
		rewriter.insertNode(this);
	}

	protected void addBeforeWhitespace() {
		rewriter.insertNodeBeforeWhitespace(this);
	}
}
