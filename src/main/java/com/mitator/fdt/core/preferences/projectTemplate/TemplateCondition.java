/*
 * A condition backed by a template expression; it is true when that expression evaluates to a
 * boolean true under the evaluator's expression evaluator.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.ICondition;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpression;

public class TemplateCondition implements ICondition<ITemplateEvaluator> {

	public IPTExpression condition;

	public TemplateCondition(IPTExpression condition) {
		this.condition = condition;
	}

	@Override
	public Boolean evaluate(ITemplateEvaluator evaluator) {
		// The expression is evaluated with the expression evaluator, not with the template
		// evaluator itself, and the result is read through getBoolean.
		return condition.evaluate(evaluator.getExpressionEvaluator())
				.getBoolean();
	}
}
