/*
 * If-statement node whose children are, in order, the condition, the then-statement and an
 * optional else node.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IElse;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IIfStatement;
import com.mitator.fdt.core.dom.IStatement;

public class ASTIfStatement extends SimpleNode implements IIfStatement {

	public ASTIfStatement(int id) {
		super(id);
	}

	public ASTIfStatement(AbstractParser p, int id) {
		super(p, id);
	}

	public IExpression getCondition() {
		return (IExpression) getChild(0);
	}

	public IStatement getElseStatement() {
		// Three children means an else branch exists; with only two, this returns null.
		if (getChildCount() == 3) {
			IElse else1 = (IElse) getChild(2);
			return else1.getStatement();
		}
		return null;
	}

	public IStatement getStatement() {
		return (IStatement) getChild(1);
	}

}
