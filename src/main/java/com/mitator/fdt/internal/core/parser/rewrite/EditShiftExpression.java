/*
 * Rewrites a shift expression through the shared two-operand base class, allowing the three shift
 * operators.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IShiftExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public class EditShiftExpression extends AbstractMultiOperatorExpression {

	public EditShiftExpression(IRewriter rewriter, IShiftExpression expression) {

		super(rewriter, expression.getLeftExpression(), expression.getRightExpression(), new String[] { "<<", ">>", ">>>" });
	}

}
