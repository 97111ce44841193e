/*
 * Rule that returns the first operand binding that can be resolved, left before right, and defers
 * to its child rule only when neither can.
 */
package com.mitator.fdt.internal.core.parser.binding.expression;

import com.mitator.fdt.core.outermodel.binding.Binding;

public class PickOneRule extends AdditiveExpressionRule {

	public PickOneRule(final AdditiveExpressionRule childRule) {
		super(childRule);
	}

	/* (non-Javadoc)
	 * @see com.mitator.fdt.internal.core.parser.binding.expression.AdditiveExpressionRule#getBinding(com.mitator.fdt.internal.core.parser.binding.expression.AdditiveExpressionRuleContext)
	 */
	public Binding getBinding(final AdditiveExpressionRuleContext context) {
		
		if (context.getLeft().canBeResolved()) {
			return context.getLeft();
		}
		
		if (context.getRight().canBeResolved()) {
			return context.getRight();
		}
		
		// With both sides unresolved and no child rule, the result is Binding.ERROR.
		return getChildRuleBinding(context);
	}
}
