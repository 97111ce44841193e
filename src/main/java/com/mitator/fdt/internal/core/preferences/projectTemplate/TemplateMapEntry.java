/*
 * One key and expression pair of a template map; evaluate runs the expression through the
 * evaluator's expression evaluator and returns the PTResult without storing it anywhere.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpression;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateMapEntry;

public class TemplateMapEntry implements ITemplateMapEntry {

	public String key;
	public IPTExpression value;
	
	public String getKey() {
		return key;
	}

	public IPTExpression getValue() {
		return value;
	}
	
	public PTResult evaluate(ITemplateEvaluator evaluator) {
		return value.evaluate(evaluator.getExpressionEvaluator());
	}
}
