/*
 * Raw linked-file entry of a template, which becomes a concrete linked file when it is evaluated.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateLinkedFile;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateLinkedResource;

public class RawTemplateLinkedFile extends AbstractRawTemplateLinkedResource
		implements IRawTemplateLinkedFile {

	/**
	 * Each call creates a new TemplateLinkedFile and passes it, with the evaluator, to the
	 * inherited fill.
	 */
	public ITemplateLinkedResource evaluate(ITemplateEvaluator templateEvaluator) {
		return fill(new TemplateLinkedFile(), templateEvaluator);
	}
}
