/*
 * Catch clause node: child 0 is the caught parameter and child 1 is the handler block, both
 * fetched by fixed index with casts.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.ICatch;
import com.mitator.fdt.core.dom.IParameter;

public class ASTCatch extends SimpleNode implements ICatch {

	public ASTCatch(int id) {
		super(id);
	}

	public ASTCatch(AbstractParser p, int id) {
		super(p, id);
	}

	public IBlock getBlock() {
		return (IBlock) getChild(1);
	}

	public IParameter getParameter() {
		return (IParameter) getChild(0);
	}

}
