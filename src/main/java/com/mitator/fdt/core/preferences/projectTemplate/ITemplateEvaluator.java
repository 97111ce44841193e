/*
 * The evaluator that raw template parts use, giving access to the expression evaluator and the
 * variable interpretation. TRUE and FALSE are fixed conditions that ignore the evaluator they are
 * given, for entries whose inclusion does not depend on any expression.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.ICondition;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionInterpretation;
import com.mitator.fdt.internal.core.evaluator.string.IStringEvaluator;

public interface ITemplateEvaluator extends IStringEvaluator<ITemplateEvaluator> {

	public IPTExpressionEvaluator getExpressionEvaluator();

	public IPTExpressionInterpretation getExpressionInterpretation();

	public void reset();

	/**
	 * Always true, whatever the evaluator.
	 */
	public static ICondition<ITemplateEvaluator> TRUE = new ICondition<ITemplateEvaluator>() {
		@Override
		public Boolean evaluate(ITemplateEvaluator evaluator) {
			return true;
		}
	};

	/**
	 * Always false, whatever the evaluator.
	 */
	public static ICondition<ITemplateEvaluator> FALSE = new ICondition<ITemplateEvaluator>() {
		@Override
		public Boolean evaluate(ITemplateEvaluator evaluator) {
			return false;
		}
	};

}
