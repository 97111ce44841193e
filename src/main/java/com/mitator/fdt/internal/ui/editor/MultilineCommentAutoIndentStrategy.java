package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.ui.UIPreferenceConstants;
import com.mitator.fdt.ui.editor.IFDTEditor;

/**
 * Enter inside a block comment continues it with a leading '*', and closes it with '*&#47;' when the
 * comment was just opened and the typing preference for multi-line comments asks for it.
 */
public class MultilineCommentAutoIndentStrategy extends JavaDocAutoIndentStrategy {

	public MultilineCommentAutoIndentStrategy(IFDTEditor editor) {
		super(editor, UIPreferenceConstants.AUTO_CLOSE_MULTILINE);
	}
}
