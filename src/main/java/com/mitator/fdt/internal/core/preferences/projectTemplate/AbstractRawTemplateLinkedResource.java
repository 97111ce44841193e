/*
 * Holds a linked resource whose path and location are still template strings. fill turns it into a
 * resolved AbstractTemplateLinkedResource by evaluating both strings and copying the uri flag.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateLinkedResource;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateLinkedResource;
import com.mitator.fdt.core.preferences.projectTemplate.RawTemplateString;

public abstract class AbstractRawTemplateLinkedResource implements IRawTemplateLinkedResource{

	public RawTemplateString path;
	public RawTemplateString location; 
	public boolean uri;
	
	@Override
	public RawTemplateString getPath() {
		return path;
	}

	@Override
	public RawTemplateString getLocation() {
		return location;
	}

	@Override
	public boolean isUri() {
		return uri;
	}

	/**
	 * Writes into the caller's instance and returns that same object. path and location go to
	 * evaluate without a null check, so null handling is left to the evaluator.
	 */
	public ITemplateLinkedResource fill(AbstractTemplateLinkedResource tlr, ITemplateEvaluator templateEvaluator) {
		tlr.path = templateEvaluator.evaluate(path);
		tlr.location = templateEvaluator.evaluate(location);
		tlr.uri = uri;
		return tlr;
	}

}
