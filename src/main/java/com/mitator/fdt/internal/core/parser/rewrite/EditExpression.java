/*
 * Writes a caller-supplied expression string verbatim at the given offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class EditExpression extends AbstractEditExpression {

	/**
	 * The text is not parsed or checked, so it must already be valid source for the place where it
	 * is inserted.
	 */
	private final String expression;

	public EditExpression(IRewriter rewriter, String expression) {
		super(rewriter);
		this.expression = expression;
	}

	public TextEdit getTextEdit(int offset) {
		return new InsertEdit(offset, expression);
	}

}
