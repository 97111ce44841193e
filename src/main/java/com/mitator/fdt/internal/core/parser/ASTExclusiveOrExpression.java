/*
 * Parse-tree node for a bitwise exclusive-or expression; all operand handling comes from
 * AbstractBinaryExpression.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IExclusiveOrExpression;

public class ASTExclusiveOrExpression extends AbstractBinaryExpression implements IExclusiveOrExpression {

	public ASTExclusiveOrExpression(int id) {
		super(id);
	}

	public ASTExclusiveOrExpression(AbstractParser p, int id) {
		super(p, id);
	}

}
