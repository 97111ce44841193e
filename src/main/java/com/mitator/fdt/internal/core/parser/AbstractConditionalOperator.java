package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IConditionalOperatorExpression;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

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

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	/**
	 * The operator yields one of its operands, so operands of the same type give that type.
	 * Otherwise the result is untyped (STAR).
	 */
	public Type getType() {
		Type left = getLeftExpression().getType();
		Type right = getRightExpression().getType();
		if (left != null && right != null && left.getBinding().equals(right.getBinding())) {
			return left;
		}
		return Type.STAR;
	}

}
