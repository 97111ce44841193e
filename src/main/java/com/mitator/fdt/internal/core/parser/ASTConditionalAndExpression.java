package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IConditionalAndExpression;

/**
 * The && expression. Child 0 is the left and child 1 the right operand.
 */
public class ASTConditionalAndExpression extends AbstractConditionalOperator implements IConditionalAndExpression {

	public ASTConditionalAndExpression(int id) {
		super(id);
	}

	public ASTConditionalAndExpression(AbstractParser p, int id) {
		super(p, id);
	}

}
