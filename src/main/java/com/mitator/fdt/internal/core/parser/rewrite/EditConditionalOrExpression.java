/*
 * Writes a logical OR by passing both operands and the operator "||" to the single-operator base
 * class.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IConditionalOrExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public class EditConditionalOrExpression extends AbstractSingleOperatorExpression
{

public EditConditionalOrExpression(IRewriter rewriter, IConditionalOrExpression expression) {
    super(rewriter, expression.getLeftExpression(), expression.getRightExpression(), "||");
}

}
