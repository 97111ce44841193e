/*
 * Parse-tree node for a do-while loop whose children are the body at index 0 and the condition at
 * index 1.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IDoStatement;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IStatement;

/**
 * The ASTDoStatement Node
 */
public class ASTDoStatement extends SimpleNode implements IDoStatement {

	public ASTDoStatement(int id) {
		super(id);
	}

	public ASTDoStatement(AbstractParser p, int id) {
		super(p, id);
	}

	public IExpression getCondition() {
		return (IExpression) getChild(1);
	}

	public IStatement getStatement() {
		// With fewer than two children the body counts as missing, so null is returned instead of
		// casting child 0.
		if (getChildCount() < 2) {
			return null;
		}
		return (IStatement) getChild(0);
	}

}
