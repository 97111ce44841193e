/*
 * Builds a binary-expression edit from a parsed multiplicative expression, passing its two
 * operands and the operators it may use to the shared base class.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IMultiplicativeExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public class EditMultiplicativeExpression extends AbstractMultiOperatorExpression {

	public EditMultiplicativeExpression(IRewriter rewriter,
		IMultiplicativeExpression expression) {
		super(rewriter, expression.getLeftExpression(), expression
			.getRightExpression(), new String[] { "*", "/", "%" });
	}

}
