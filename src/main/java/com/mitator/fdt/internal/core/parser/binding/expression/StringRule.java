/*
 * Rule that types an additive expression as String when either operand's binding equals the String
 * class binding, checking the left first; otherwise the child rule decides.
 */
package com.mitator.fdt.internal.core.parser.binding.expression;

import com.mitator.fdt.core.outermodel.binding.Binding;

public class StringRule extends AdditiveExpressionRule {

    public StringRule(AdditiveExpressionRule childRule) {
        super(childRule);
    }
    
    /* (non-Javadoc)
     * @see com.mitator.fdt.internal.core.parser.binding.expression.AdditiveExpressionRule#getBinding(com.mitator.fdt.internal.core.parser.binding.expression.AdditiveExpressionRuleContext)
     */
    public Binding getBinding(final AdditiveExpressionRuleContext context) {
        // For a left String and a right Number this returns the left binding without consulting
        // the child rule.
        if (context.getLeft().equals(context.getBindingForString())) {
            return context.getLeft();
        } else if (context.getRight().equals(context.getBindingForString())) {
            return context.getRight();
        }
        
        // delegate
        return getChildRuleBinding(context);
    }

}
