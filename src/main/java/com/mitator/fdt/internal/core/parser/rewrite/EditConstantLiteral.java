/*
 * Writes a constant literal by inserting the literal's content text unchanged at the given offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IConstantLiteral;
import com.mitator.fdt.core.dom.rewrite.IEditLiteral;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class EditConstantLiteral extends AbstractEditExpression implements
		IEditLiteral {

	private String content;

	public EditConstantLiteral(IRewriter rewriter, IConstantLiteral literal) {
		super(rewriter);
		// The content is read once, when the object is constructed.
		this.content = literal.getContent();
	}

	public TextEdit getTextEdit(int offset) {
		return new InsertEdit(offset, content);
	}

}
