package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.ui.UIPreferenceConstants;
import com.mitator.fdt.ui.editor.IFDTEditor;

import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;

/**
 * Enter inside a block comment continues it with a leading '*', and closes it with '*&#47;' when the
 * comment was just opened and the typing preference asks for it.
 */
public class MultilineCommentAutoIndentStrategy extends BlockCommentAutoIndentStrategy {

	public MultilineCommentAutoIndentStrategy(IFDTEditor editor) {
		super(editor);
	}

	public void customizeDocumentCommand(IDocument d, DocumentCommand c) {
		if (c.length != 0 || c.text == null) {
			return;
		}
		// the typing preference decides whether a just opened comment gets its closing line
		if (getPreferenceStore().getBoolean(UIPreferenceConstants.AUTO_CLOSE_MULTILINE)) {
			autoIndentAfterNewLine(d, c);
		} else if (isLineDelimiter(d, c.text)) {
			defaultAutoIndentAfterNewLine(d, c);
		}
	}

	private boolean isLineDelimiter(IDocument d, String text) {
		String[] delimiters = d.getLegalLineDelimiters();
		for (int i = 0; i < delimiters.length; i++) {
			if (delimiters[i].equals(text)) {
				return true;
			}
		}
		return false;
	}
}
