/*
 * Completion entry that replaces an MXML attribute value with a fixed name and is shown with the
 * special-metatag icon. createTextEdit overwrites the text typed since the replacement offset plus
 * the original region length, and sets the caret after the new name for getSelection. validate
 * never filters the entry out.
 */
package com.mitator.fdt.ui.mxml.editor.completion.proposal;

import com.mitator.fdt.core.mxml.outermodel.MXMLStateGroupModel;
import com.mitator.fdt.core.mxml.outermodel.MXMLStateModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.UIConstants;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;
import com.mitator.fdt.ui.mxml.editor.completion.processor.MXMLRelevanceComputer;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class SpecialAttributeReplaceValueProposal extends AbstractFDTCompletionProposal {

	private final String name;
	/**
	 * Region length given at construction, kept so createTextEdit also overwrites the original
	 * value after the typed characters.
	 */
	private final int rawReplacementLength;

	public SpecialAttributeReplaceValueProposal(ICompilationUnit cu, int replacementOffset,
			int replacementLength, String name, IFDTEditor editorParam) {
		// The binding is always Binding.NO_REF, so the display reads "<name> - special attribute".
		super(cu, replacementOffset, replacementLength, createDisplayString(name, Binding.NO_REF, cu),
				createImage(), MXMLRelevanceComputer
						.computeSpecialAttributeValueRelevance(), Binding.NO_REF, editorParam);
		this.rawReplacementLength = replacementLength;
		this.name = name;

	}

	private static Image createImage() {
		return FDTPluginImages.get(UIConstants.SPECIAL_METATAG_ICON);
	}

	/**
	 * For any other binding it prefixes "State of " or "StateGroup of " by target type and names
	 * the parent master model by qualified name.
	 */
	private static String createDisplayString(String attributeName, Binding binding, ICompilationUnit cu) {
		String ancestry = "";
		String description = "";
		if (binding == Binding.NO_REF) {
			ancestry = "special attribute";
		} else {
			IOuterModelElement target = binding.getTarget(cu.getBuildContext());
			if (target instanceof MXMLStateModel) {
				description = "State of ";
			} else if (target instanceof MXMLStateGroupModel) {
				description = "StateGroup of ";
			}
			IOuterModelElement parent = target.getParent();
			if (parent instanceof IMasterModel) {
				ancestry = ((IMasterModel) parent).getQualifiedName();
			}
		}
		return attributeName + " - " + description + ancestry;
	}
	

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		final String attributeSetText = name;
		// Caret goes right after the inserted name.
		savedOffset = getReplacementOffset() + attributeSetText.length();
		// E.g. replacement offset 50, caret 53 and original length 4 give 53 - 50 + 4 = 7
		// characters replaced.
		return new ReplaceEdit(getReplacementOffset(), cursorOffset
				- getReplacementOffset() + rawReplacementLength, attributeSetText);
	}

	@Override
	public boolean validate(IDocument document, int offset,
			DocumentEvent event) {
		// Always true, so typing never removes this proposal from the list.
		return true;
	}

	public boolean shouldDoFormat() {
		return false;
	}

	public Point getSelection(IDocument document) {
		return new Point(savedOffset, 0);
	}

	protected String getCategory() {
		// Differs from the "MxmlTagSet" category used by the tag proposals.
		return "MxmlStateSet"; //$NON-NLS-1$
	}


}
