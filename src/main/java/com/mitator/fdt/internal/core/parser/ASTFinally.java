/*
 * Parse-tree node for a finally clause whose only child, at index 0, is its block.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IFinally;

/**
 * The ASTFinally Node
 */
public class ASTFinally extends SimpleNode implements IFinally {

	public ASTFinally(int id) {
		super(id);
	}

	public ASTFinally(AbstractParser p, int id) {
		super(p, id);
	}

	public IBlock getBlock() {
		return (IBlock) getChild(0);
	}

}
