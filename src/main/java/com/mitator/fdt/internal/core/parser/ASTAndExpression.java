/*
 * Binary-expression node that adds no members of its own; all of its behaviour is inherited from
 * AbstractBinaryExpression.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IAndExpression;

public class ASTAndExpression extends AbstractBinaryExpression implements
		IAndExpression {

	public ASTAndExpression(int id) {
		super(id);
	}

	public ASTAndExpression(AbstractParser p, int id) {
		super(p, id);
	}

}
