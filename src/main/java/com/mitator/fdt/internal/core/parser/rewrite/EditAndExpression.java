/*
 * Rebuilds a bitwise-and expression, always writing the single "&" operator between its two
 * converted operands.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IAndExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public class EditAndExpression extends AbstractSingleOperatorExpression {

	public EditAndExpression(IRewriter rewriter, IAndExpression expression) {
		super(rewriter, expression.getLeftExpression(), expression
				.getRightExpression(), "&");
	}
}
