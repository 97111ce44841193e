/*
 * Pairs an element with a condition that is checked against an ITemplateEvaluator, fixing the
 * evaluator type for template use.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.ConditionWrap;
import com.mitator.fdt.core.evaluator.ICondition;

public class TemplateConditionWrap<X> extends ConditionWrap<X, ITemplateEvaluator> {

	public TemplateConditionWrap(ICondition<ITemplateEvaluator> condition, X element) {
		super(condition, element);
	}

}
