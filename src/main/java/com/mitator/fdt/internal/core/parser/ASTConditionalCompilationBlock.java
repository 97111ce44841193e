package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IConditionalCompilationBlock;

/**
 * Block of declarations under a compilation condition, for example CONFIG::debug { ... }. Child 0
 * is the condition and child 1 the block.
 */
public class ASTConditionalCompilationBlock extends SimpleNode implements IConditionalCompilationBlock {

	public ASTConditionalCompilationBlock(int id) {
		super(id);
	}

	public ASTConditionalCompilationBlock(AbstractParser p, int id) {
		super(p, id);
	}

	public boolean canContainStatements() {
		return true;
	}

}
