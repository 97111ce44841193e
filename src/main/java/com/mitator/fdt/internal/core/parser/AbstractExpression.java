/*
 * Base for expression nodes, which always report themselves as typed and as able to contain
 * statements.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExpression;

public abstract class AbstractExpression extends SimpleNode implements IExpression {

	public boolean canContainStatements() {
		return true;
	}

	public boolean isTyped() {
		return true;
	}

	public AbstractExpression(int id) {
		super(id);
	}

	public AbstractExpression(AbstractParser p, int id) {
		super(p, id);
	}

	

}
