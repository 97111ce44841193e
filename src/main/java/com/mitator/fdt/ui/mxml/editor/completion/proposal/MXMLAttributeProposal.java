/*
 * A completion proposal that inserts an MXML attribute name, either bare or followed by ="" with
 * the caret left between the quotes. The constructor derives the display text, icon, relevance and
 * attribute type from the binding. createTextEdit builds the edit and records savedOffset, which
 * getSelection later returns, so the edit must be created before the selection is read. validate
 * keeps the proposal only while the typed text still fits the name.
 */
package com.mitator.fdt.ui.mxml.editor.completion.proposal;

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

public class MXMLAttributeProposal extends AbstractFDTCompletionProposal {

    private final Binding binding;
    private final String attributeName;
    private final boolean addValue;
    /**
     * Attribute category, computed once from the binding in the constructor and exposed by
     * getType.
     */
    private final MXMLAttributeType type;

    public MXMLAttributeProposal(ICompilationUnit cu, int replacementOffset,
            int replacementLength, String attributeName,
            Binding binding, boolean addValue, boolean addStateOverlay, IFDTEditor editorParam) {

        // Display text, icon and relevance come from static helpers because they must be ready for
        // the super call.
        super(cu, replacementOffset, replacementLength, createDisplayString(attributeName, binding, cu), createImage(binding, addStateOverlay, cu),
                MXMLRelevanceComputer.computeAttributeRelevance(binding, cu.getBuildContext()), binding, editorParam);

        this.attributeName = attributeName;
        this.binding = binding;
        this.addValue = addValue;
        this.type = MXMLRelevanceComputer.computeAttributeType(binding, cu.getBuildContext());

    }

    /**
     * Uses the label provider's image of the binding's target when one resolves (instanceof is
     * false for null), else the special metatag icon. A states overlay is added when
     * addStateOverlay is set.
     */
    private static Image createImage(Binding binding, boolean addStateOverlay, ICompilationUnit cu) {
        IOuterModelElement target = binding.getTarget(cu.getBuildContext());
        Image result = null;
        if (target instanceof IOuterModelElement) {
            result = new FDTLabelProvider().getImage(target);
        }else{
            result = FDTPluginImages.get(UIConstants.SPECIAL_METATAG_ICON);
        }
        if (addStateOverlay) {
            result = IconManager.decorate(result, FDTPluginImages.STATES_OVR);
        }
        return result;
    }

    /**
     * Builds "name - ancestry". NO_REF gives "special attribute". Otherwise it gives the qualified
     * name of the target's parent when that parent is a master model, and nothing after the dash
     * in any other case.
     */
    private static String createDisplayString(String attributeName, Binding binding, ICompilationUnit cu) {
        String ancestry = "";

        if (binding == Binding.NO_REF) {
            ancestry = "special attribute";
        }else{
            IOuterModelElement parent = binding.getTarget(cu.getBuildContext()).getParent();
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
            // For width at offset 10 the text is width="" (8 chars), so the caret lands at 17,
            // between the quotes. The edit replaces everything typed since offset 10.
            savedOffset = getReplacementOffset() + attributeSetText.length() - 1;  // -1 because of the last quote
            return new ReplaceEdit(getReplacementOffset(), cursorOffset - getReplacementOffset(), attributeSetText);
        }else{
            attributeSetText = attributeName;
            // Without a value the caret goes right after the name.
            savedOffset = getReplacementOffset() + attributeSetText.length();

            return new ReplaceEdit(getReplacementOffset(), cursorOffset - getReplacementOffset(), attributeSetText);
        }

    }

    public boolean validate(IDocument document, int offset, DocumentEvent event) {
        try {
            int replaceOffset = getReplacementOffset();
            // typedChars is stored before the range check. A cursor before the start or a bad
            // range drops the proposal; otherwise MXMLWordBeforValidator checks the typed text
            // against the name.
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
    public Point getSelection(IDocument document) {
        return new Point(savedOffset, 0);
    }

    protected String getCategory() {
        return "MxmlAttributeSet";
    }

    public MXMLAttributeType getType() {
    	return type;
    }

    public boolean shouldDoFormat() {
        return false;
    }

}
