/*
 * Base of a chain of rules that chooses the type binding of an additive expression; each subclass
 * answers from the shared context or defers to its child rule.
 */
package com.mitator.fdt.internal.core.parser.binding.expression;

import com.mitator.fdt.core.outermodel.binding.Binding;

public abstract class AdditiveExpressionRule {

    private final AdditiveExpressionRule childRule;

    public AdditiveExpressionRule(AdditiveExpressionRule childRule) {
        this.childRule = childRule;
    }

    public abstract Binding getBinding(final AdditiveExpressionRuleContext context);

    protected Binding getChildRuleBinding(final AdditiveExpressionRuleContext context) {
        // A rule with no child ends the chain with Binding.ERROR.
        if (this.childRule != null) {
            return this.childRule.getBinding(context);
        } else {
            return Binding.ERROR;
        }
    }
}
