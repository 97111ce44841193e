/*
 * Writes a ternary expression "cond ? a : b" by converting the condition and both branches through
 * the rewriter, then inserting their edits at one offset with the separators between them.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IConditionalExpression;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditConditionalExpression extends AbstractEditExpression
{

	private IEditExpression condition;
	private IEditExpression leftExpression;
	private IEditExpression rightExpression;

	public EditConditionalExpression(IRewriter rewriter,
			IConditionalExpression expression)
	{
		super(rewriter);
		// All three parts are converted when the object is constructed; the order of insertion in
		// getTextEdit, not the order here, fixes the output.
		condition = rewriter.createExpression(expression.getCondition());
		leftExpression = rewriter
				.createExpression(expression.getLeftChild());
		rightExpression = rewriter.createExpression(expression
				.getRightChild());
	}

	public TextEdit getTextEdit(int offset)
	{
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(condition.getTextEdit(offset));
		// The spaces around "?" and ":" are part of the inserted text, so c, a and b give "c ? a :
		// b" with no parentheses added.
		newEdit.addChild(new InsertEdit(offset, " ? "));
		newEdit.addChild(leftExpression.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset, " : "));
		newEdit.addChild(rightExpression.getTextEdit(offset));
		return newEdit;
	}
}
