/*
 * A while-loop node whose condition is child 0 and whose body is child 1, with the body reported
 * as null when there are fewer than two children.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IWhileStatement;

public class ASTWhileStatement extends SimpleNode implements IWhileStatement {
	public ASTWhileStatement(int id) {
		super(id);
	}

	public ASTWhileStatement(AbstractParser p, int id) {
		super(p, id);
	}

	public IExpression getCondition() {
		return (IExpression) getChild(0);
	}

	public IStatement getStatement() {
		if (getChildCount() < 2) {
			return null;
		}
		return (IStatement) getChild(1);
	}

}
