/*
 * Supplies ActionScript template proposals through the JFace TemplateCompletionProcessor hooks.
 * Templates come from the plugin's custom ActionScript template store. The context type comes from
 * the AS3 context type registry. Each match becomes a TemplateProposal with the template icon.
 * createContext stores the viewer's selection, and getRelevance then reads it, so createContext
 * must run first for the same request.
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
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class AS3TemplateCompletionProcessor
		extends TemplateCompletionProcessor implements
		IFDTContentAssistProcessor {

	private String fContentType;

	/**
	 * Selection at the last createContext call, with x as the offset and y as the length.
	 */
	private Point selectedRange;

	/**
	 * Scores 90 when the name starts with the prefix. A typed prefix that does not match scores 0
	 * when nothing is selected and 10 when text is selected. For example, prefix "dis" gives
	 * "display" 90 and "for" 0. An empty prefix matches every name, because startsWith("") is
	 * true.
	 */
	protected int getRelevance(Template template, String prefix) {
		// only show templates if correct prefix is given (e. g. when writing
		// "dis" show "display" templates)
		if (template.getName().startsWith(prefix)) {
			return 90;
		}
		// disable templates if a prefix is typed but nothing is selected
		if (prefix.length() > 0 && selectedRange.y == 0) {
			return 0;
		}
		return 10;
	}

	/**
	 * The contextTypeId is ignored, so every request gets the whole custom ActionScript store.
	 */
	protected Template[] getTemplates(String contextTypeId) {
		return FDTUIPlugin.getDefault().getTemplateStore(
				FDTUIConstants.CUSTOM_TEMPLATES_AS_KEY).getTemplates();
	}

	protected TemplateContextType getContextType(ITextViewer viewer,
			IRegion region) {
		if (!(viewer instanceof ASSourceViewer)) {
			return null;
		}
		return FDTUIPlugin.getDefault().getContextTypeRegistry(
				FDTUIConstants.AS3_TEMPLATE_CONTEXT_TYPE).getContextType(
				FDTUIConstants.AS3_TEMPLATE_CONTEXT_TYPE);
	}

	protected Image getImage(Template template) {
		return FDTPluginImages.get("icons/template.gif");
	}

	/**
	 * Stores the selection before anything else, for getRelevance. A null or non-AS context type
	 * falls through to the base context.
	 */
	protected TemplateContext createContext(ITextViewer viewer, IRegion region) {
		selectedRange = viewer.getSelectedRange();
		TemplateContextType contextType = getContextType(viewer, region);
		if (contextType instanceof ASContextType) {
			return new ASContext(contextType, viewer.getDocument(), region
					.getOffset(), region.getLength(), viewer);
		}
		return super.createContext(viewer, region);
	}
	

	protected ICompletionProposal createProposal(Template template,
			TemplateContext context, IRegion region, int relevance) {
		return new TemplateProposal(template, context, region,
				getImage(template), relevance);
	}

	public String getContentType() {
		return fContentType;
	}

	public void setContentType(String contentType) {
		fContentType = contentType;
	}

}
