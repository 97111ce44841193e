package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IConditionalOrExpression;

/**
 * The || expression. Child 0 is the left and child 1 the right operand.
 */
public class ASTConditionalOrExpression extends AbstractConditionalOperator implements IConditionalOrExpression {

	public ASTConditionalOrExpression(int id) {
		super(id);
	}

	public ASTConditionalOrExpression(AbstractParser p, int id) {
		super(p, id);
	}

}
