/*
 * Rewrites a relational comparison through the shared two-operand base class, passing in the
 * operators this kind of expression may carry.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IRelationalExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public class EditRelationalExpression extends AbstractMultiOperatorExpression {

	public EditRelationalExpression(IRewriter rewriter, IRelationalExpression expression) {

		// The array lists the candidate operator spellings, including the keyword forms "is", "as"
		// and "in".
		super(rewriter, expression.getLeftExpression(), expression.getRightExpression(), new String[] { "<", ">", "<=", ">=", "is", "as","in" });
	}

}
