/*
 * Rebuilds a bitwise inclusive-or expression by passing its left operand, right operand and the
 * "|" operator to the shared single-operator base class.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IInclusiveOrExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public class EditInclusiveOrExpression extends AbstractSingleOperatorExpression {

	public EditInclusiveOrExpression(IRewriter rewriter,
			IInclusiveOrExpression expression) {
		super(rewriter, expression.getLeftExpression(), expression
				.getRightExpression(), "|");
	}
}
