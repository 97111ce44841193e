package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IConditionalOrExpression;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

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
