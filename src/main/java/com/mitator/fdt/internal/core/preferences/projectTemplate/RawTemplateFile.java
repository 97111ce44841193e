/*
 * Raw form of a single template file; evaluating it produces a TemplateFile whose shared resource
 * fields are filled by fillResource from the base class.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateFile;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateResource;

public class RawTemplateFile extends AbstractRawTemplateResource implements
		IRawTemplateFile {

	public RawTemplateFile() {
	}

	/**
	 * A TemplateFile filled by the base class's shared resource logic.
	 */
	public ITemplateResource evaluate(ITemplateEvaluator expressionContext) {        		
		return fillResource(new TemplateFile(), expressionContext);
	}
	
}
