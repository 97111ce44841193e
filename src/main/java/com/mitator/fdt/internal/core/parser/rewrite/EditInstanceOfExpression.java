/*
 * Turns a parsed instanceof expression into an edit that writes "instanceof " followed by the
 * converted operand. The operand is converted once, in the constructor, through the rewriter.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IInstanceOfExpression;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditInstanceOfExpression extends AbstractEditExpression {

	private IEditExpression expression;

	public EditInstanceOfExpression(IRewriter rewriter,
			IInstanceOfExpression expression) {
		super(rewriter);
		this.expression = rewriter.createExpression(expression.getExpression());
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// Keyword first, then the operand, both at the same offset, so they appear in that order.
		newEdit.addChild(new InsertEdit(offset, "instanceof "));
		newEdit.addChild(expression.getTextEdit(offset));
		return newEdit;
	}
}
