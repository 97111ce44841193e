/*
 * Proposal that replaces the text just before the cursor with a fixed string, with no image, no
 * category and relevance 90 unless one is given. It records the document length at construction.
 * When applied, it changes how many characters to delete by how far the document has grown or
 * shrunk since then, so text typed or removed while the proposal list was open is taken into
 * account.
 */
package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class StringCompletionProposal extends AbstractFDTCompletionProposal {

	private final String replacementString;
	private final int deleteLength;
	/**
	 * Length of the compilation unit's document when the proposal was created; the baseline for
	 * the delta in createTextEdit.
	 */
	private final int documentLength;

	public StringCompletionProposal(ICompilationUnit cu, int replacementOffset,
			int replacementLength, int deleteLength, String replacementString,
			String displayString, Binding binding, IFDTEditor editor) {
		super(cu, replacementOffset, replacementLength, displayString, null,
				90, binding, editor);
		this.deleteLength = deleteLength;
		this.replacementString = replacementString;
		documentLength = cu.getDocument().getLength();
	}

	public StringCompletionProposal(ICompilationUnit cu, int replacementOffset,
			int replacementLength, int deleteLength, String replacementString,
			String displayString, Binding binding, int relevance,
			IFDTEditor editor) {
		super(cu, replacementOffset, replacementLength, displayString, null,
				relevance, binding, editor);
		this.deleteLength = deleteLength;
		this.replacementString = replacementString;
		documentLength = cu.getDocument().getLength();
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		// With deleteLength 5: an unchanged document replaces 5 characters before the cursor. A
		// document 2 shorter replaces 3. A longer document adds the typed count to 5.
		int documentDelta = document.getLength() - documentLength;
		int length = deleteLength;
		if (documentDelta != 0) {
			if (documentDelta < 0) {
				length = deleteLength + documentDelta;
			} else {
				length = deleteLength + documentDelta;
			}
		}
		// The edit always ends at the cursor and starts length characters before it; the
		// replacement offset passed to the constructor is not used here.
		ReplaceEdit replaceEdit = new ReplaceEdit(cursorOffset - length,
				length, replacementString);
		return replaceEdit;
	}

	@Override
	protected String getCategory() {
		return null;
	}

}
