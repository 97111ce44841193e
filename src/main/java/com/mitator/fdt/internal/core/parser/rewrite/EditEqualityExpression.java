/*
 * Writes an equality comparison by passing both operands and the four operators "==", "!=", "==="
 * and "!==" to the multi-operator base class.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IEqualityExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

public class EditEqualityExpression extends AbstractMultiOperatorExpression
{

public EditEqualityExpression(IRewriter rewriter, IEqualityExpression expression) {
    super(rewriter, expression.getLeftExpression(), expression.getRightExpression(), new String[] { "==", "!=", "===", "!==" });
}

}
