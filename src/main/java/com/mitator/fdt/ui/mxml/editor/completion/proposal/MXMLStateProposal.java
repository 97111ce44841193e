/*
 * A proposal that inserts a name, either bare or followed by ="" with the caret between the
 * quotes, and is always shown with the states overlay. It keeps two bindings: binding sets
 * relevance and goes to the base class, while imageBinding alone decides the display text and
 * icon. createTextEdit records savedOffset for getSelection. validate drops the proposal once the
 * typed text no longer fits the name.
 */
package com.mitator.fdt.ui.mxml.editor.completion.proposal;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.ui.util.IconManager;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.UIConstants;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;
import com.mitator.fdt.ui.mxml.editor.completion.processor.MXMLRelevanceComputer;
import com.mitator.fdt.ui.mxml.editor.completion.processor.MXMLWordBeforValidator;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class MXMLStateProposal extends AbstractFDTCompletionProposal {

    private final String attributeName;
    private final boolean addValue;

    public MXMLStateProposal(ICompilationUnit cu, int replacementOffset,
            int replacementLength, String attributeName,
            Binding binding, Binding imageBinding, boolean addValue, IFDTEditor editorParam) {

    	// Display text and icon use imageBinding and relevance uses binding, so the two may
    	// describe different elements.
    	super(cu, replacementOffset, replacementLength, createDisplayString(attributeName, imageBinding, cu.getBuildContext()), createImage(imageBinding, cu.getBuildContext()),
                MXMLRelevanceComputer.computeStateRelevance(binding, cu.getBuildContext()), binding, editorParam);

        this.attributeName = attributeName;
        this.addValue = addValue;
    }

    /**
     * Uses the label provider image of the target when one resolves, else the special metatag
     * icon; the states overlay is added in every case.
     */
    private static Image createImage(Binding binding, IBuildContext buildContext) {
        IOuterModelElement target = binding.getTarget(buildContext);
        Image result = null;
        if (target instanceof IOuterModelElement) {
            result = new FDTLabelProvider().getImage(target);
        }else{
            result = FDTPluginImages.get(UIConstants.SPECIAL_METATAG_ICON);
        }
        result = IconManager.decorate(result, FDTPluginImages.STATES_OVR);
        return result;
    }

    /**
     * Gives "name - special attribute" for NO_REF. Otherwise it gives "name - " plus the parent's
     * qualified name when the parent is a master model.
     */
    private static String createDisplayString(String attributeName, Binding binding, IBuildContext buildContext) {
        String ancestry = "";

        if (binding == Binding.NO_REF) {
            ancestry = "special attribute";
        }else{
            IOuterModelElement parent = binding.getTarget(buildContext).getParent();
            if (parent instanceof IMasterModel) {
                ancestry = ((IMasterModel)parent).getQualifiedName();
            }
        }
        StringBuilder stringBuffer = new StringBuilder(String.valueOf(attributeName));
        stringBuffer.append(" - ");
        stringBuffer.append(ancestry);
        return stringBuffer.toString();
    }

    protected TextEdit createTextEdit(IDocument document, int cursorOffset) {

        String attributeSetText;
        if (addValue) {
            attributeSetText = attributeName+"=\"\"";
            // For name at offset 5, name="" is 7 chars, so the caret goes to 11, between the
            // quotes.
            savedOffset = getReplacementOffset() + attributeSetText.length() - 1;  // -1 because of the last quote
            return new ReplaceEdit(getReplacementOffset(), cursorOffset - getReplacementOffset(), attributeSetText);
        }else{
            attributeSetText = attributeName;
            // Without a value the caret goes right after the name.
            savedOffset = getReplacementOffset() + attributeSetText.length();

            return new ReplaceEdit(getReplacementOffset(), cursorOffset - getReplacementOffset(), attributeSetText);
        }

    }

    /**
     * Keeps the proposal only while the cursor is at or past the start and the text typed since
     * then fits the name; a bad range also drops it.
     */
    public boolean validate(IDocument document, int offset, DocumentEvent event) {
        try {
            int replaceOffset = getReplacementOffset();
            typedChars = offset - replaceOffset;
            if (offset < replaceOffset) {
                return false;
            }
            String content = document.get(replaceOffset, offset - replaceOffset);
            return MXMLWordBeforValidator.isWordBeforeCorrect(content, attributeName);
        } catch (BadLocationException x) {
            return false;
        }
    }

    public boolean shouldDoFormat() {
        return false;
    }

    public Point getSelection(IDocument document) {
        return new Point(savedOffset, 0);
    }

    protected String getCategory() {
        return "MxmlStateSet";
    }


}
