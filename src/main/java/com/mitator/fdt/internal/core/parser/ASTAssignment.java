/*
 * Assignment node whose target is child 0 and whose value, when present, is child 1; its type is
 * always the target's type.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IAssignment;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTAssignment extends AbstractExpression implements IAssignment {

	public ASTAssignment(int id) {
		super(id);
	}

	public ASTAssignment(AbstractParser p, int id) {
		super(p, id);
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	public Type getType() {
		return getLeftChild().getType();
	}

	public IExpression getLeftChild() {
		return (IExpression) getChild(0);
	}

	public IExpression getRightChild() {
		if (getChildCount() >= 2) {
			return (IExpression) getChild(1);
		}
		return null;
	}

	/**
	 * Reads the image of the token directly after the left child's last token, so it relies on
	 * that token chain.
	 */
	public String getOperator() {
		return getLeftChild().getLast().getNext().getImage();
	}

}
