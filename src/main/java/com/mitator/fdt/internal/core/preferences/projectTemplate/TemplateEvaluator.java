/*
 * Evaluates project template content against one shared interpretation. The constructor wraps the
 * given interpretation in a new PTExpressionInterpretation and hands that same wrapper to both the
 * expression evaluator and the variable replacer, so a variable or function stored through one is
 * visible to the other. Template elements call back into the evaluator through evaluate, and reset
 * clears the shared interpretation between runs.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.IEvaluable;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionInterpretation;
import com.mitator.fdt.core.preferences.projectTemplate.AbstractTemplateVariableReplacer;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.TemplateVariableReplacer;
import com.mitator.fdt.internal.core.evaluator.ptExpression.PTExpressionEvaluator;
import com.mitator.fdt.internal.core.evaluator.ptExpression.PTExpressionInterpretation;

public class TemplateEvaluator implements ITemplateEvaluator {

	private IPTExpressionEvaluator expressionEvaluator;
	private AbstractTemplateVariableReplacer abstractTemplateVariableReplacer;
	private PTExpressionInterpretation interpretation;

	public TemplateEvaluator(IPTExpressionInterpretation interpretation) {
		this.interpretation = new PTExpressionInterpretation(interpretation);
		this.expressionEvaluator = new PTExpressionEvaluator(this.interpretation);
		this.abstractTemplateVariableReplacer = new TemplateVariableReplacer(this.interpretation);
	}
	
	/**
	 * A null input is passed straight back as null instead of being handed to the replacer.
	 */
	public String evaluateString(String input) {
		if(input == null)
			return null;

		return abstractTemplateVariableReplacer.replace(input);
	}

	/**
	 * Double dispatch: the element does the work and receives this evaluator, which gives it the
	 * expression evaluator and the shared interpretation.
	 */
	public <S> S evaluate(IEvaluable<S, ITemplateEvaluator> element) {
		return element.evaluate(this);
	}

	public IPTExpressionEvaluator getExpressionEvaluator() {
		return expressionEvaluator;
	}
	
	public IPTExpressionInterpretation getExpressionInterpretation() {
		return interpretation;
	}

	public void reset() {
		getExpressionInterpretation().reset();
	}
}
