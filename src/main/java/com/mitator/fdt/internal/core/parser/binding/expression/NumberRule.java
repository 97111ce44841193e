/*
 * Rule that types an additive expression as Number when either operand's binding equals the Number
 * class binding, checking the left operand first; otherwise it defers to its child rule.
 */
package com.mitator.fdt.internal.core.parser.binding.expression;

import com.mitator.fdt.core.outermodel.binding.Binding;

public class NumberRule extends AdditiveExpressionRule {

    public NumberRule(AdditiveExpressionRule childRule) {
        super(childRule);
    }


    /* (non-Javadoc)
     * @see com.mitator.fdt.internal.core.parser.binding.expression.AdditiveExpressionRule#getBinding(com.mitator.fdt.internal.core.parser.binding.expression.AdditiveExpressionRuleContext)
     */
    public Binding getBinding(final AdditiveExpressionRuleContext context) {
        // If both sides are Number, the left binding is returned.
        if (context.getLeft().equals(context.getBindingForNumber())) {
            return context.getLeft();
        } else if (context.getRight().equals(context.getBindingForNumber())) {
            return context.getRight();
        }
        
        return getChildRuleBinding(context);
    }

}
