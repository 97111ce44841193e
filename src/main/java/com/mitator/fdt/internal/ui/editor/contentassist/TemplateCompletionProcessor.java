/*
 * Adapts the JFace template completion processor to this editor. Templates come from the plug-in's
 * custom ActionScript template store, and a context type is supplied only for AS3 projects shown
 * in an ASSourceViewer. createContext records the viewer's selection in selectedRange, and
 * getRelevance reads it, so contexts must be created before templates are scored. Proposals are
 * built as the editor's TemplateProposal with a fixed template image. The content type is only
 * stored and returned.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASContext;
import com.mitator.fdt.ui.editor.ASContextType;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.contentassist.IFDTContentAssistProcessor;
import com.mitator.fdt.ui.editor.contentassist.TemplateProposal;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class TemplateCompletionProcessor extends
        org.eclipse.jface.text.templates.TemplateCompletionProcessor implements
        IFDTContentAssistProcessor {

    private String fContentType;
    /**
     * This holds the viewer's selection as an offset and length pair. It is null until
     * createContext runs.
     */
    private Point selectedRange;

    /**
     * A case-insensitive name prefix match scores 90, and an empty prefix always scores 90. A
     * non-matching, non-empty prefix scores 0 with no selection and 10 with selected text. For
     * example, with prefix "fo", "for" scores 90 and "while" scores 0, or 10 if text is selected.
     */
    @Override
    protected int getRelevance(Template template, String prefix) {
        if (template.getName().toLowerCase().startsWith(prefix.toLowerCase())) {
            return 90;
        } else if (prefix.length() > 0 && selectedRange.y == 0) {
            return 0;
        } else {
            return 10;
        }
    }

    /**
     * The context type id is ignored, so every template in the custom ActionScript store is
     * offered.
     */
    @Override
    protected Template[] getTemplates(String contextTypeId) {
        return FDTUIPlugin.getDefault()
                .getTemplateStore(FDTUIConstants.CUSTOM_TEMPLATES_AS_KEY)
                .getTemplates();
    }

    @Override
    protected TemplateContextType getContextType(ITextViewer viewer,
            IRegion region) {
        // Any viewer other than an ASSourceViewer gets no context type.
        if (!(viewer instanceof ASSourceViewer)) {
            return null;
        }
        ASSourceViewer sourceViewer = (ASSourceViewer) viewer;
        IFDTEditor editor = sourceViewer.getEditor();
        IFlashProject flashProject = editor.getProject()
                .getAdapter(IFlashProject.class);
        Language language = flashProject.getLanguage();
        // Only AS3 projects get a context type, and the same constant serves as both the registry
        // key and the context type id; other languages get null.
        if (language == Language.AS3) {
            return FDTUIPlugin.getDefault().getContextTypeRegistry(
                    FDTUIConstants.AS3_TEMPLATE_CONTEXT_TYPE).getContextType(
                    FDTUIConstants.AS3_TEMPLATE_CONTEXT_TYPE);
        }
        return null;
    }

    @Override
    protected Image getImage(Template template) {
        return FDTPluginImages.get("icons/template.gif"); //$NON-NLS-1$
    }

    @Override
    protected TemplateContext createContext(ITextViewer viewer, IRegion region) {
        // The selection is stored before any template is scored, because getRelevance reads it.
        selectedRange = viewer.getSelectedRange();
        TemplateContextType contextType = getContextType(viewer, region);
        // The editor's ASContext is used only when the registry returns an ASContextType; other
        // results go to the base implementation.
        if (contextType instanceof ASContextType) {
            return new ASContext(contextType, viewer.getDocument(),
                    region.getOffset(), region.getLength(), viewer);
        }

        return super.createContext(viewer, region);
    }

    @Override
    protected ICompletionProposal createProposal(Template template,
            TemplateContext context, IRegion region, int relevance) {
        // The computed relevance is passed through unchanged, and each proposal gets the same icon
        // from getImage.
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
