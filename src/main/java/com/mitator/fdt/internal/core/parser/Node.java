package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.INode;

/**
 * Tree node as the generated parser builds it. Every node is also an {@link INode}, so the tree
 * can be handed out as the DOM of a compilation unit.
 */
public interface Node extends INode {

	/** Called after the node has been made the current node. */
	public void jjtOpen();

	/** Called after all the child nodes have been added. */
	public void jjtClose();

	public void jjtSetParent(Node n);

	public Node jjtGetParent();

	/** Adds n as the child number i of this node. */
	public void jjtAddChild(Node n, int i);

	public Node jjtGetChild(int i);

	public int jjtGetNumChildren();
}
