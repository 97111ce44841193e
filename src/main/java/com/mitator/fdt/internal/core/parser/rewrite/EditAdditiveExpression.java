/*
 * Rebuilds an additive expression, taking the operator from the source tokens.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IAdditiveExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public class EditAdditiveExpression extends AbstractMultiOperatorExpression {

	public EditAdditiveExpression(IRewriter rewriter,
			IAdditiveExpression expression) {
		// Only "+" and "-" are recognized as the operator between the operands.
		super(rewriter, expression.getLeftExpression(), expression
				.getRightExpression(), new String[] { "+", "-" });
	}
}
