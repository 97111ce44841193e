package com.mitator.fdt.ui.editor.quickassist.proposals;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * One choice of a linked position (a type, name or modifier offered while editing a generated
 * declaration). Applying it replaces the current text of the position it was pointed at, so the
 * choice still fits after the user typed into that position.
 */
public class PositionBasedCompletionProposal implements ICompletionProposal, ICompletionProposalExtension2 {

	private final String fReplacementString;
	private final int fCursorPosition;
	private Position fReplacementPosition;

	/**
	 * @param replacementString the text put into the position
	 * @param cursorPosition the caret position after applying, relative to the start of the text
	 */
	public PositionBasedCompletionProposal(String replacementString, int cursorPosition) {
		fReplacementString = replacementString;
		fCursorPosition = cursorPosition;
	}

	/**
	 * Points the proposal at the position whose text it replaces.
	 */
	public void setReplacmentPosition(Position position) {
		fReplacementPosition = position;
	}

	public void apply(IDocument document) {
		if (fReplacementPosition == null) {
			return;
		}
		try {
			document.replace(fReplacementPosition.getOffset(), fReplacementPosition.getLength(), fReplacementString);
		} catch (BadLocationException e) {
			// the position went away; nothing to replace
		}
	}

	public void apply(ITextViewer viewer, char trigger, int stateMask, int offset) {
		apply(viewer.getDocument());
	}

	public Point getSelection(IDocument document) {
		int start = fReplacementPosition != null ? fReplacementPosition.getOffset() : 0;
		return new Point(start + fCursorPosition, 0);
	}

	public String getAdditionalProposalInfo() {
		return null;
	}

	public String getDisplayString() {
		return fReplacementString;
	}

	public Image getImage() {
		return null;
	}

	public IContextInformation getContextInformation() {
		return null;
	}

	public void selected(ITextViewer viewer, boolean smartToggle) {
	}

	public void unselected(ITextViewer viewer) {
	}

	/**
	 * Valid while the text typed into the position is a prefix of the replacement.
	 */
	public boolean validate(IDocument document, int offset, DocumentEvent event) {
		if (fReplacementPosition == null) {
			return false;
		}
		int start = fReplacementPosition.getOffset();
		if (offset < start) {
			return false;
		}
		try {
			String typed = document.get(start, offset - start);
			return fReplacementString.startsWith(typed);
		} catch (BadLocationException e) {
			return false;
		}
	}
}
