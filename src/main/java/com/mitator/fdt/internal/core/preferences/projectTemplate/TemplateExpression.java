/*
 * Defines one named template variable by computing a PTResult and storing it under the inherited
 * name in the evaluator's interpretation.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpression;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.RawTemplateString;

public class TemplateExpression extends AbstractExpressionDef {
	public IPTExpression value;
 	public RawTemplateString content;
	
	/**
	 * An expression value takes priority; only when it is null is the raw content evaluated as a
	 * template string and wrapped as a string result, so content must then be set.
	 */
	public Void evaluate(ITemplateEvaluator evaluator) {
		PTResult exp;
		if(value != null)
			exp = value.evaluate(evaluator.getExpressionEvaluator());
		else
			exp = PTResult.fromString(content.evaluate(evaluator));
		evaluator.getExpressionInterpretation().putVariable(name, exp);
		return null;
	}
}
