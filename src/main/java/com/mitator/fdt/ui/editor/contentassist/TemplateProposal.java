package com.mitator.fdt.ui.editor.contentassist;

import com.mitator.fdt.internal.ui.editor.contentassist.proposals.IRelevanceProposal;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.swt.graphics.Image;

/**
 * A template proposal that the completion dispatchers can rank with the other proposals by its
 * relevance.
 */
public class TemplateProposal extends org.eclipse.jface.text.templates.TemplateProposal implements
		IRelevanceProposal {

	public TemplateProposal(Template template, TemplateContext context, IRegion region, Image image, int relevance) {
		super(template, context, region, image, relevance);
	}
}
