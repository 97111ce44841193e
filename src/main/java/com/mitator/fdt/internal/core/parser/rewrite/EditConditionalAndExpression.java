/*
 * Writes a logical AND by passing both operands and the operator "&&" to the single-operator base
 * class.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IConditionalAndExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public class EditConditionalAndExpression extends AbstractSingleOperatorExpression
{

public EditConditionalAndExpression(IRewriter rewriter, IConditionalAndExpression expression) {
    super(rewriter, expression.getLeftExpression(), expression.getRightExpression(), "&&");
}

}
