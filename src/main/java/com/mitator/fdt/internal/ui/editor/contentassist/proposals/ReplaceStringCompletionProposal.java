/*
 * Offers a rename proposal that replaces a fixed range of the document with a given string,
 * optionally bundled with one extra edit. The four constructors all reach the seven-argument one.
 * It labels the proposal "Rename to '<string>'", uses a fixed correction icon and relevance 100,
 * passes no binding and records whether a build is needed. The replaced range is fixed at
 * construction, not taken from the cursor when applied.
 */
package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class ReplaceStringCompletionProposal extends
		AbstractFDTCompletionProposal {

	private final String replacementString;
	private final int replacementOffset;
	private final int replacementLength;
	/**
	 * Optional extra edit applied together with the replacement; null when a constructor without
	 * it is used.
	 */
	private final TextEdit additonalTextEdit;

	public ReplaceStringCompletionProposal(IFile file,
			String replacementString, int replacementOffset,
			int replacementLength, TextEdit additonalTextEdit, IFDTEditor editor) {
		// Constructors without a needsBuild argument pass false.
		this(file, replacementString, replacementOffset, replacementLength,
				additonalTextEdit, editor, false);
	}

	public ReplaceStringCompletionProposal(IFile file,
			String replacementString, int replacementOffset,
			int replacementLength, TextEdit additonalTextEdit,
			IFDTEditor editor, boolean needsBuild) {
		// The compilation unit handed to the superclass is obtained by adapting the file.
		super(file.getAdapter(ICompilationUnit.class),
				replacementOffset, replacementLength, "Rename to '"
						+ replacementString + "'", FDTPluginImages
						.get("icons/full/elcl16/correction_change.gif"), 100,
				null, editor);
		this.replacementString = replacementString;
		this.replacementOffset = replacementOffset;
		this.replacementLength = replacementLength;
		this.additonalTextEdit = additonalTextEdit;
		// needsBuild is an inherited field.
		this.needsBuild = needsBuild;
	}

	public ReplaceStringCompletionProposal(IFile file,
			String replacementString, int replacementOffset,
			int replacementLength, IFDTEditor editor) {
		this(file, replacementString, replacementOffset, replacementLength,
				null, editor, false);
	}

	public ReplaceStringCompletionProposal(IFile file,
			String replacementString, int replacementOffset,
			int replacementLength, IFDTEditor editor, boolean needsBuild) {
		this(file, replacementString, replacementOffset, replacementLength,
				null, editor, needsBuild);
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		// cursorOffset is ignored: the stored offset and length are used, so offset 5 and length 3
		// always replace characters 5 to 7 even if the user typed more.
		TextEdit replaceEdit = new ReplaceEdit(replacementOffset,
				replacementLength, replacementString);
		// Both edits become children of one MultiTextEdit, so they must not overlap; adding an
		// overlapping child makes MultiTextEdit throw MalformedTreeException.
		if (additonalTextEdit != null) {
			MultiTextEdit multiTextEdit = new MultiTextEdit();
			multiTextEdit.addChild(replaceEdit);
			multiTextEdit.addChild(additonalTextEdit);
			return multiTextEdit;
		}
		return replaceEdit;
	}

	@Override
	protected String getCategory() {
		return "ChangeTypeNameCompletionProposalCategory";
	}

}
