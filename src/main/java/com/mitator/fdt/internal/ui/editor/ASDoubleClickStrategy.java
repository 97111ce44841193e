/*
 * Takes the caret offset from the viewer and first tries bracket content; when no bracket pair
 * matches, it falls back to the identifier around the caret, using ASWordDetector to decide which
 * characters belong to it. A BadLocationException from either step leaves the current selection
 * unchanged.
 */
package com.mitator.fdt.internal.ui.editor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;

/**
 * Double click selects the identifier under the caret. Next to a bracket it selects the text
 * between that bracket and its peer.
 */
public class ASDoubleClickStrategy implements ITextDoubleClickStrategy {

	/**
	 * Each opener sits at an even index with its closer right after it, so index + 1 or index - 1
	 * gives the peer.
	 */
	private static final String BRACKETS = "(){}[]";

	private final ASWordDetector fWordDetector = new ASWordDetector();

	public void doubleClicked(ITextViewer viewer) {
		int offset = viewer.getSelectedRange().x;
		if (offset < 0) {
			return;
		}
		IDocument document = viewer.getDocument();
		if (document == null) {
			return;
		}
		try {
			if (selectBracketContent(viewer, document, offset)) {
				return;
			}
			selectWord(viewer, document, offset);
		} catch (BadLocationException e) {
			// nothing to select
		}
	}

	private boolean selectBracketContent(ITextViewer viewer, IDocument document, int offset) throws BadLocationException {
		// the bracket right before the caret is preferred, then the one right after it
		if (offset > 0) {
			char before = document.getChar(offset - 1);
			int index = BRACKETS.indexOf(before);
			if (index != -1 && index % 2 == 0) {
				int peer = findPeer(document, offset - 1, before, BRACKETS.charAt(index + 1), true);
				if (peer != -1) {
					// For "f(ab)" with the caret at 2, the '(' at 1 matches the ')' at 4, so "ab"
					// (offset 2, length 2) is selected; "()" gives an empty selection.
					viewer.setSelectedRange(offset, peer - offset);
					return true;
				}
			}
		}
		if (offset < document.getLength()) {
			char after = document.getChar(offset);
			int index = BRACKETS.indexOf(after);
			if (index != -1 && index % 2 == 1) {
				int peer = findPeer(document, offset, after, BRACKETS.charAt(index - 1), false);
				if (peer != -1) {
					// The selection starts just after the opener, so the closer itself stays
					// outside.
					viewer.setSelectedRange(peer + 1, offset - peer - 1);
					return true;
				}
			}
		}
		return false;
	}

	private int findPeer(IDocument document, int start, char bracket, char peer, boolean forward) throws BadLocationException {
		// The depth counts nested brackets of the same kind only; other kinds and brackets inside
		// strings or comments are counted as plain characters.
		int depth = 0;
		int step = forward ? 1 : -1;
		for (int pos = start + step; pos >= 0 && pos < document.getLength(); pos += step) {
			char c = document.getChar(pos);
			if (c == bracket) {
				depth++;
			} else if (c == peer) {
				if (depth == 0) {
					return pos;
				}
				depth--;
			}
		}
		return -1;
	}

	private void selectWord(ITextViewer viewer, IDocument document, int offset) throws BadLocationException {
		int start = offset;
		while (start > 0 && fWordDetector.isWordPart(document.getChar(start - 1))) {
			start--;
		}
		int end = offset;
		int length = document.getLength();
		while (end < length && fWordDetector.isWordPart(document.getChar(end))) {
			end++;
		}
		// With no identifier character on either side, nothing is selected and the caret stays as
		// it was.
		if (end > start) {
			viewer.setSelectedRange(start, end - start);
		}
	}
}
