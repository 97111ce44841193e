/*
 * Defines a named lookup function by pairing each entry's key with its evaluated PTResult in a
 * PTMapFunction, then registering that function under the inherited name in the evaluator's
 * interpretation.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExpressionDef;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateMapEntry;

import java.util.List;

public class TemplateMap extends AbstractExpressionDef implements ITemplateExpressionDef {

	public List<ITemplateMapEntry> entries;
	
	/**
	 * Entry values are evaluated once, here when the map is defined, not each time the function is
	 * later called.
	 */
	public Void evaluate(ITemplateEvaluator evaluator) {
		PTMapFunction function = new PTMapFunction();
		for (ITemplateMapEntry entry : entries)
			function.putEntry(entry.getKey(), entry.evaluate(evaluator));

		evaluator.getExpressionInterpretation().putFunction(name, function);
		return null;
	}

}
