/*
 * Writes the fixed text "continue;" at the given offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IContinueStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class EditContinueStatement extends AbstractEditStatement {

	public EditContinueStatement(IRewriter rewriter, IContinueStatement statement) {
		super(rewriter);
	}

	public TextEdit getTextEdit(int offset) {
		// No label is written, so every continue node yields the same text.
		return new InsertEdit(offset, "continue;");
	}

}
