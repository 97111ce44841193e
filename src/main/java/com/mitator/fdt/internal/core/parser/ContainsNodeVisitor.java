package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.INode;

/**
 * Answers whether any node of the given type occurs in the visited tree. Once a match is found it
 * stops descending.
 */
public class ContainsNodeVisitor extends AbstractASTVisitor {

	private final Class type;
	private boolean contains;

	/**
	 * Constructs a Node Visitor
	 * 
	 * @param type
	 *            Class to check
	 */
	public ContainsNodeVisitor(final Class type) {
		this.type = type;
	}

	public boolean visitEnter(final INode node) {
		// The flag is never reset, so a reused instance keeps reporting true.
		if (this.contains) {
			return false;
		}
		if (this.type.isInstance(node)) {
			this.contains = true;
			return false;
		}
		return true;
	}

	/**
	 * @return Result of checking
	 */
	public boolean containsNode() {
		return this.contains;
	}
}
