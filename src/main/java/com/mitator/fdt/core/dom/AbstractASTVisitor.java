package com.mitator.fdt.core.dom;

/**
 * A base visitor that enters every node and never aborts. Subclasses override only the hooks they
 * need.
 */
public class AbstractASTVisitor implements IASTVisitor {
	@Override
	public boolean visitEnter(INode node) {
		// Don't interfere with default behavior
		return true;
	}

	@Override
	public boolean visitLeave(INode node) {
		// Don't interfere with default behavior
		return true;
	}
}
