package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IConditionalExpression;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

/**
 * The ?: expression. Child 0 is the condition, child 1 the value when it holds and child 2 the
 * value otherwise.
 */
public class ASTConditionalExpression extends AbstractExpression implements IConditionalExpression {

	public ASTConditionalExpression(int id) {
		super(id);
	}

	public ASTConditionalExpression(AbstractParser p, int id) {
		super(p, id);
	}

	public IExpression getCondition() {
		return (IExpression) getChild(0);
	}

	public IExpression getLeftChild() {
		return (IExpression) getChild(1);
	}

	public IExpression getRightChild() {
		return (IExpression) getChild(2);
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	/**
	 * Both branches of the same type give that type; otherwise the result is untyped (STAR).
	 */
	public Type getType() {
		Type left = getLeftChild().getType();
		Type right = getRightChild().getType();
		if (left != null && right != null && left.getBinding().equals(right.getBinding())) {
			return left;
		}
		return Type.STAR;
	}

}
