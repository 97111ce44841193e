/*
 * A proposal that inserts a state name, state group name or "*" into a states value, wrapped in
 * the separators chosen by the state completion processor. The display text tells states, state
 * groups and the any-state entry apart, while the icon is always the states icon. createTextEdit
 * places the text and records the caret just after the name in savedOffset, and getSelection
 * returns that spot.
 */
package com.mitator.fdt.ui.mxml.editor.completion.proposal;

import com.mitator.fdt.core.mxml.outermodel.MXMLStateGroupModel;
import com.mitator.fdt.core.mxml.outermodel.MXMLStateModel;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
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

public class MXMLStateNameProposal extends AbstractFDTCompletionProposal {

    private final String attributeName;
	private final String addPrefix;
	private final String addPostfix;
	/**
	 * Extra characters past the cursor, such as trailing whitespace, that the edit also replaces.
	 */
	private int rawReplacementLength;

    public MXMLStateNameProposal(ICompilationUnit cu, int replacementOffset,
            int replacementLength, String attributeName,
            Binding binding, String addPrefix, String addPostfix, IFDTEditor editorParam) {

        super(cu, replacementOffset, replacementLength, createDisplayString(attributeName, binding, cu.getBuildContext()), createImage(binding),
                MXMLRelevanceComputer.computeStateRelevance(binding, cu.getBuildContext()), binding, editorParam);

        this.attributeName = attributeName;
        this.addPrefix = addPrefix;
        this.addPostfix = addPostfix;
        rawReplacementLength = replacementLength;
    }

    private static Image createImage(Binding binding) {
    	return FDTPluginImages.get(UIConstants.STATES_ICON);
    }

    /**
     * For "*" the binding is the class's own, giving "* - Any State of " plus its qualified name.
     * Other names get "State of " or "StateGroup of " by target type, plus the parent's qualified
     * name. NO_REF gives "special attribute".
     */
    private static String createDisplayString(String attributeName, Binding binding, IBuildContext buildContext) {
        String ancestry = "";
        String description = "";

        if (binding == Binding.NO_REF) {
            ancestry = "special attribute";
        }else{
        	if ("*".equals(attributeName)) {
                description = "Any State of ";

				IOuterModelElement target = binding.getTarget(buildContext);

				if (target instanceof IMasterModel) {
					ancestry = ((IMasterModel)target).getQualifiedName();
				}
			}else{
	            IOuterModelElement target = binding.getTarget(buildContext);
	            if (target instanceof MXMLStateModel) {
					description = "State of ";
				}else if (target instanceof MXMLStateGroupModel) {
					description = "StateGroup of ";
				}
	            IOuterModelElement parent = target.getParent();
	            if (parent instanceof IMasterModel) {
	                ancestry = ((IMasterModel)parent).getQualifiedName();
	            }
			}

        }
        StringBuilder stringBuffer = new StringBuilder(String.valueOf(attributeName));
        stringBuffer.append(" - ");
        stringBuffer.append(description);
        stringBuffer.append(ancestry);
        return stringBuffer.toString();
    }

    protected TextEdit createTextEdit(IDocument document, int cursorOffset) {

        String attributeSetText;

		attributeSetText = attributeName;
		savedOffset = getReplacementOffset() + attributeSetText.length();

		// Example: offset 30, prefix ", ", name second and postfix ", " insert ", second, ". The
		// caret ends at 30 + 6 + 2 = 38, before the postfix.
		attributeSetText = addPrefix + attributeSetText + addPostfix;
		savedOffset = savedOffset + addPrefix.length();
		// The replaced length is what was typed since the replacement offset plus
		// rawReplacementLength.
		return new ReplaceEdit(getReplacementOffset(), cursorOffset - getReplacementOffset() + rawReplacementLength, attributeSetText);
    }

    public boolean validate(IDocument document, int offset, DocumentEvent event) {
        try {
            int replaceOffset = getReplacementOffset();
            // A cursor before the start or a bad range drops the proposal; otherwise the text
            // typed from the start must fit the name.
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
