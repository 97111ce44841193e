/*
 * Proposes a type name for an import, replacing the text from the replacement offset up to the
 * cursor with the full replacement string. The display text and image come from the binding's
 * target, and the relevance is fixed at 100. validate keeps the proposal while the typed prefix
 * matches the replacement string or the target's simple name.
 */
package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.ui.FDTLabelProvider;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class ImportMasterCompletionProposal extends AbstractFDTCompletionProposal {
	private final String replacementString;
	/**
	 * The target's simple name, which is used as a second matching key in addition to the
	 * replacement string.
	 */
	private String name;

	public ImportMasterCompletionProposal(ICompilationUnit compilationUnit_, String replacementString_,
			int replacementOffset_, int replacementLength_, Binding binding, IFDTEditor editor_) {
		super(compilationUnit_, replacementOffset_, replacementLength_,
				createDisplayString(binding, compilationUnit_.getBuildContext()),
				createImage(binding, compilationUnit_.getBuildContext()), 100, null, editor_);
		this.replacementString = replacementString_;
		this.name = binding.getTarget(compilationUnit_.getBuildContext()).getName();
	}

	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		// The replaced length runs from the replacement offset up to the current cursor, so any
		// characters typed since the proposal opened are replaced too.
		return new ReplaceEdit(getReplacementOffset(), cursorOffset - getReplacementOffset(), this.replacementString);
	}

	protected String getCategory() {
		return "ImportMasterCompletionProposalCategory";
	}

	protected String getComperatorString() {
		return this.replacementString;
	}

	protected String getSecondComperatorString() {
		return name;
	}

	public boolean validate(IDocument document, int offset_, DocumentEvent event_) {
		try {
			int i = this.getReplacementOffset();
			// typedChars is recorded before the range check, so it can be negative when the cursor
			// has moved back before the offset.
			this.typedChars = offset_ - i;
			if (offset_ < i) {
				return false;
			}
			String prefix = document.get(i, offset_ - i);
			// The checks run from strictest to loosest: a case-insensitive prefix of the
			// replacement string, then of the simple name, then a camel-case match.
			if (this.getComperatorString().toLowerCase().startsWith(prefix.toLowerCase())) {
				return true;
			}
			String secondComperator = this.getSecondComperatorString();
			if (secondComperator != null) {
				if (secondComperator.toLowerCase().startsWith(prefix.toLowerCase())) {
					return true;
				} else {
					// For a dotted prefix, only the segment after the last dot is matched against
					// the simple name. For example, "Sp" is taken from "flash.display.Sp".
					int lastIndexOfDot = prefix.lastIndexOf(".");
					if (lastIndexOfDot >= 0 && CamelCaseMatcher.INSTANCE.matches(prefix.substring(lastIndexOfDot + 1),
							secondComperator)) {
						return true;
					}
				}
			}
			// As the final check, the whole prefix is camel-case matched against the replacement
			// string.
			if (!CamelCaseMatcher.INSTANCE.matches(prefix, this.getComperatorString())) {
				return false;
			}
			return true;
		} catch (BadLocationException x) {
		}
		return false;
	}

	private static String createDisplayString(Binding binding_, IBuildContext projectContext_) {
		return new FDTLabelProvider().getText(binding_.getTarget(projectContext_), projectContext_);
	}

	private static Image createImage(Binding binding, IBuildContext projectContext) {
		return new FDTLabelProvider().getImage(binding.getTarget(projectContext), projectContext);
	}

}
