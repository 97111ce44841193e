/*
 * Writes a bitwise XOR by passing both operands and the operator "^" to the single-operator base
 * class.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IExclusiveOrExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public class EditExclusiveOrExpression extends AbstractSingleOperatorExpression
{

public EditExclusiveOrExpression(IRewriter rewriter, IExclusiveOrExpression expression) {
    super(rewriter, expression.getLeftExpression(), expression.getRightExpression(), "^");
}

}
