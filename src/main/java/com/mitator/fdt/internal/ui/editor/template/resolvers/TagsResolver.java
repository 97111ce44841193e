package com.mitator.fdt.internal.ui.editor.template.resolvers;

import com.mitator.fdt.internal.ui.editor.textmanipulation.TextManipulationContext;

import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

/**
 * Template resolver for the pattern ${tags}.
 * 
 * Only works in the special TextManipulationContext.
 */
public class TagsResolver extends TemplateVariableResolver {

	/**
	 * This extends TemplateVariableResolver directly, so it has no access to the editor, file or
	 * offset.
	 */
	private static final String PATTERN = "tags";

	public TagsResolver() {
		super(PATTERN, "The Javadoc Tags");
	}
	
	/**
	 * Lets a TextManipulationContext resolve the tags; otherwise returns the pattern name.
	 */
	protected String resolve(TemplateContext context) {
		// Only a TextManipulationContext can supply the tags. Any other context leaves the literal
		// pattern name.
		if (context instanceof TextManipulationContext)
			return ((TextManipulationContext)context).resolve(this);
		return PATTERN;
	}

	   /**
     * {@inheritDoc}
     */
    protected boolean isUnambiguous(TemplateContext context) {
        // Reported as unambiguous, unlike the list-based resolvers.
        return true;
    }

	
}
