/*
 * Raw description of an SWC library with three location strings; evaluate passes each through the
 * template evaluator's string evaluation and returns them in a new TemplateSwc, leaving this
 * object unchanged.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateSwc;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateSwc;

public class RawTemplateSwc implements IRawTemplateSwc {

	/**
	 * Plain strings, not RawTemplateString, so they are resolved with evaluateString.
	 */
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
	 * Resolves the template variables in the three strings; a missing one stays null.
	 */
	public ITemplateSwc evaluate(ITemplateEvaluator expressionContext) {
		TemplateSwc templateSwc = new TemplateSwc();
		templateSwc.sourceLocation = expressionContext.evaluateString(sourceLocation);
		templateSwc.path = expressionContext.evaluateString(path);
		templateSwc.asDocLocation = expressionContext.evaluateString(asDocLocation);
		return templateSwc;
	}
}
