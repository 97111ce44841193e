/*
 * Emits a caller-supplied statement string exactly as given.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditSimpleStatement extends AbstractEditStatement {

	private String content;

	public EditSimpleStatement(IRewriter rewriter, String content) {
		super(rewriter);
		this.content = content;
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// The content is inserted verbatim; no semicolon or line break is added, so the caller
		// must include any it needs.
		newEdit.addChild(new InsertEdit(offset, content));
		return newEdit;
	}

}
