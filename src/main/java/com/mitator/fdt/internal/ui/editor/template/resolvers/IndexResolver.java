package com.mitator.fdt.internal.ui.editor.template.resolvers;

import com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver;

import org.eclipse.jface.text.templates.TemplateContext;

/**
 * Template resolver for the pattern {index}.
 * 
 * Resolves to i,j,k
 * 
 */
public class IndexResolver extends AbstractResolver {

	private static final String PATTERN = "index";

	public IndexResolver() {
		super(PATTERN, "Proposal for an index");
	}
	
	/**
	 * Resolves to the pattern name.
	 */
	public String resolve() {
		return PATTERN;
	}

	/**
	 * Returns an array of proposals for an index: "i", "j", "k".
	 */
	protected String[] resolveAll(TemplateContext context) {
		// The list is fixed whatever the context, and the names are not checked against variables
		// already in scope.
		return new String[] { "i","j","k"};
	}	
	
	   /**
     * {@inheritDoc}
     */
    protected boolean isUnambiguous(TemplateContext context) {
        // Always ambiguous, so all three names stay offered.
        return false;
    }	
}
