/*
 * Fills ${name} placeholders with values from a template variable interpretation, as their string
 * form.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionInterpretation;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class TemplateVariableReplacer extends AbstractTemplateVariableReplacer {
	
	private final IPTExpressionInterpretation interpretation;

	public TemplateVariableReplacer(IPTExpressionInterpretation interpretation) {
		this.interpretation = interpretation;
	}

	@Override
	protected String getReplacement(String variableName) {
		final PTResult variableValue = interpretation.getVariableValue(variableName);
		// Returning null for an unknown variable makes the base class leave its ${name} text
		// unchanged.
		if (variableValue == null) {
			return null;
		}
		return variableValue.getString();
	}

}
