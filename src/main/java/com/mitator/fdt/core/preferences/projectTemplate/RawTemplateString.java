/*
 * A string type whose value is evaluated with an ITemplateEvaluator.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import com.mitator.fdt.internal.core.evaluator.string.EvaluableString;

public class RawTemplateString extends EvaluableString<ITemplateEvaluator> {

	public RawTemplateString(String value) {
		super(value);
	}
}
