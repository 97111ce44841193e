/*
 * Raw linked-folder entry of a template, which becomes a concrete linked folder when it is
 * evaluated.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateLinkedFolder;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateLinkedResource;

public class RawTemplateLinkedFolder extends AbstractRawTemplateLinkedResource
		implements IRawTemplateLinkedFolder {

	/**
	 * Each call creates a new TemplateLinkedFolder and passes it, with the evaluator, to the
	 * inherited fill.
	 */
	public ITemplateLinkedResource evaluate(ITemplateEvaluator templateEvaluator) {
		return fill(new TemplateLinkedFolder(), templateEvaluator);
	}
}
