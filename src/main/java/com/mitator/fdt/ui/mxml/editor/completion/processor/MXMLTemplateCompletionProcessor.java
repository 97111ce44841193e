/*
 * Supplies template proposals in MXML editors, drawing every template from the custom template
 * store and using the MXML template context type. createContext records the viewer's selection,
 * and getRelevance reads it, so scoring relies on the base TemplateCompletionProcessor creating
 * the context before it ranks templates.
 */
package com.mitator.fdt.ui.mxml.editor.completion.processor;

import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASContext;
import com.mitator.fdt.ui.editor.ASContextType;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.contentassist.IFDTContentAssistProcessor;
import com.mitator.fdt.ui.editor.contentassist.TemplateProposal;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class MXMLTemplateCompletionProcessor extends
		TemplateCompletionProcessor implements IFDTContentAssistProcessor,
		IContentAssistProcessor {

	private Point selectedRange;

	private String fContentType;

	@Override
	protected int getRelevance(Template template, String prefix) {
		// A case-insensitive name prefix match scores 90 per prefix character plus 90; for
		// example, prefix "fo" against "for" gives 270, and an empty prefix gives 90.
		if (template.getName().toLowerCase()
				.startsWith(prefix.toLowerCase()))
			return 90 * (prefix.length() + 1);
		// A non-matching template scores 0 when text was typed and nothing is selected, and 10 in
		// the remaining cases.
		if (prefix.length() > 0 && selectedRange.y == 0)
			return 0;
		// all matches are of the same relevance
		return 10;
	}

	@Override
	protected Template[] getTemplates(String contextTypeId) {
		// The context type id is ignored; every request gets the same store.
		return FDTUIPlugin.getDefault().getTemplateStore(FDTUIConstants.CUSTOM_TEMPLATES_AS_KEY).getTemplates();
	}

	@Override
	protected TemplateContextType getContextType(ITextViewer viewer, IRegion region) {
		// Any viewer other than an ASSourceViewer yields no context type, so createContext falls
		// back to the base implementation.
		if (! (viewer instanceof ASSourceViewer)) {
			return null;
		}
		return FDTUIPlugin.getDefault().getContextTypeRegistry(
				FDTUIConstants.MXML_TEMPLATE_CONTEXT_TYPE).getContextType(FDTUIConstants.MXML_TEMPLATE_CONTEXT_TYPE);
	}

	@Override
	protected Image getImage(Template template) {
		return FDTPluginImages.get("icons/template.gif");
	}

	@Override
	protected TemplateContext createContext(ITextViewer viewer, IRegion region) {
		selectedRange = viewer.getSelectedRange();
		TemplateContextType contextType = getContextType(viewer, region);
		if (contextType instanceof ASContextType) {
			return new ASContext(contextType, viewer.getDocument(), region
					.getOffset(), region.getLength(), viewer);
		}
		return super.createContext(viewer, region);
	}

	@Override
	protected ICompletionProposal createProposal(Template template,
			TemplateContext context, IRegion region, int relevance) {
		return new TemplateProposal(template, context, region,
				getImage(template), relevance);
	}

	/**
	 * The content type is only stored and returned here; nothing in this class reads it.
	 */
	public String getContentType() {
		return fContentType;
	}

	public void setContentType(String contentType) {
		fContentType = contentType;
	}

}
