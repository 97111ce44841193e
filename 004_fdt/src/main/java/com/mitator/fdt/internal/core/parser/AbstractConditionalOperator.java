package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IConditionalOperatorExpression;
import com.mitator.fdt.core.dom.IExpression;

abstract class AbstractConditionalOperator extends AbstractExpression implements IConditionalOperatorExpression {

	public AbstractConditionalOperator(int id) {
		super(id);
	}

	public AbstractConditionalOperator(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * Children 0 and 1 are cast to IExpression. A non-expression child there causes a
	 * ClassCastException.
	 */
	public IExpression getLeftExpression() {
		return (IExpression) getChild(0);
	}

	public IExpression getRightExpression() {
		return (IExpression) getChild(1);
	}

}
