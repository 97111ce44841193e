package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateSwc;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateSwc;

public class RawTemplateSwc implements IRawTemplateSwc {

	public String sourceLocation;
	public String path;
	public String asDocLocation;

	public String getAsDocLocation() {
		return asDocLocation;
	}

	public String getPath() {
		return path;
	}

	public String getSourceLocation() {
		return sourceLocation;
	}

	/**
	 * Copies the three strings as they are; the evaluator is never consulted, so no expressions in
	 * them are resolved.
	 */
	public ITemplateSwc evaluate(ITemplateEvaluator expressionContext) {
		TemplateSwc templateSwc = new TemplateSwc();
		templateSwc.sourceLocation = sourceLocation;
		templateSwc.path = path;
		templateSwc.asDocLocation = asDocLocation;
		return templateSwc;
	}
}
