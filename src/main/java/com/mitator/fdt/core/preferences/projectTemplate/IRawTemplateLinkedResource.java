/*
 * A linked resource whose path and location are still unevaluated template strings; evaluating it
 * gives an ITemplateLinkedResource.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.IEvaluable;

public interface IRawTemplateLinkedResource extends IEvaluable<ITemplateLinkedResource, ITemplateEvaluator> {
	
	public RawTemplateString getPath();

	public RawTemplateString getLocation();

	public boolean isUri();
}
