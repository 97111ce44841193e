/*
 * Proposes a package name in import position, replacing the text from the replacement offset up to
 * the cursor with the package string. That string is also used as the display text, shown with the
 * package-folder icon.
 */
package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class ImportPackageCompletionProposal extends AbstractFDTCompletionProposal implements ICompletionProposal {
	private final String replacementString;

	public ImportPackageCompletionProposal(ICompilationUnit compilationUnit_, String replacementString_,
			int replacementOffset_, int replacementLength_, IFDTEditor editor_, boolean inImport) {
		super(compilationUnit_, replacementOffset_, replacementLength_, replacementString_,
				FDTPluginImages.get("icons/full/elcl16/package_fldr.gif"), inImport ? 500 : 99, null, editor_);
		this.replacementString = replacementString_;
		// The proposal is flagged as needing a build, using the base class's needsBuild field.
		this.needsBuild = true;
	}

	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		return new ReplaceEdit(getReplacementOffset(), cursorOffset - getReplacementOffset(), this.replacementString);
	}

	protected String getCategory() {
		return "ImportPackageCompletionProposalCategory";
	}

}
