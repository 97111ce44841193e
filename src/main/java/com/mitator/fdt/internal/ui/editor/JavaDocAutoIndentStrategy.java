package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.ui.UIPreferenceConstants;
import com.mitator.fdt.ui.editor.IFDTEditor;

import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;

/**
 * Enter inside an ASDoc comment continues it with a leading '*', and closes it with '*&#47;' when the
 * comment was just opened and the typing preference asks for it.
 */
public class JavaDocAutoIndentStrategy extends BlockCommentAutoIndentStrategy {

	/** the typing preference that decides whether a just opened comment gets its closing line */
	private final String autoClosePreference;

	public JavaDocAutoIndentStrategy(IFDTEditor editor) {
		this(editor, UIPreferenceConstants.AUTO_CLOSE_FORMAL);
	}

	protected JavaDocAutoIndentStrategy(IFDTEditor editor, String autoClosePreference) {
		super(editor);
		this.autoClosePreference = autoClosePreference;
	}

	public void customizeDocumentCommand(IDocument d, DocumentCommand c) {
		if (c.length != 0 || c.text == null) {
			return;
		}
		if (getPreferenceStore().getBoolean(autoClosePreference)) {
			autoIndentAfterNewLine(d, c);
		} else if (TextUtilities.equals(d.getLegalLineDelimiters(), c.text) != -1) {
			defaultAutoIndentAfterNewLine(d, c);
		}
	}
}
