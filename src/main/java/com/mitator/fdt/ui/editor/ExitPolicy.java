package com.mitator.fdt.ui.editor;

import java.util.Stack;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.link.ILinkedModeListener;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedModeUI;
import org.eclipse.jface.text.link.LinkedModeUI.ExitFlags;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;

/**
 * Decides when the linked mode of an auto-inserted pair ends. Typing the closing character right
 * before the inserted one steps over it instead of inserting a second one, unless the typed
 * character is escaped. Enter after an opening brace leaves every linked mode and is inserted as
 * typed.
 */
class ExitPolicy implements LinkedModeUI.IExitPolicy {

	private final AbstractFDTEditor fEditor;
	private final char fExitCharacter;
	private final char fEscapeCharacter;
	private final Stack<BracketLevel> fStack;
	// the depth of the stack when this policy was made: it only acts for its own level
	private final int fSize;

	public ExitPolicy(AbstractFDTEditor editor, char exitCharacter, char escapeCharacter, Stack<BracketLevel> stack) {
		fEditor = editor;
		fExitCharacter = exitCharacter;
		fEscapeCharacter = escapeCharacter;
		fStack = stack;
		fSize = fStack.size();
	}

	public ExitFlags doExit(LinkedModeModel model, VerifyEvent event, int offset, int length) {
		if (fStack.isEmpty() || fStack.size() != fSize) {
			return null;
		}
		ISourceViewer viewer = fEditor.internalGetSourceViewer();
		IDocument document = viewer == null ? null : viewer.getDocument();
		if (document == null) {
			return null;
		}
		if (event.character == fExitCharacter && !isEscaped(document, offset)) {
			BracketLevel level = fStack.peek();
			if (level.fSecondPosition == null || level.fFirstPosition == null) {
				return null;
			}
			// only inside the pair
			if (offset < level.fFirstPosition.offset || offset > level.fSecondPosition.offset) {
				return null;
			}
			if (offset == level.fSecondPosition.offset && length == 0) {
				// caret goes behind the existing closing character, the key is swallowed
				return new ExitFlags(ILinkedModeListener.UPDATE_CARET, false);
			}
		}
		if ((event.character == SWT.CR || event.character == SWT.LF) && offset > 0) {
			try {
				if (document.getChar(offset - 1) == '{') {
					return new ExitFlags(ILinkedModeListener.EXIT_ALL, true);
				}
			} catch (BadLocationException e) {
				// no exit
			}
		}
		return null;
	}

	/**
	 * True if an odd number of escape characters stands right before the offset.
	 */
	private boolean isEscaped(IDocument document, int offset) {
		if (fEscapeCharacter == 0) {
			return false;
		}
		int count = 0;
		try {
			int pos = offset - 1;
			while (pos >= 0 && document.getChar(pos) == fEscapeCharacter) {
				count++;
				pos--;
			}
		} catch (BadLocationException e) {
			return false;
		}
		return count % 2 == 1;
	}
}
