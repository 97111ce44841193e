/*
 * Turns an expression into a statement by writing its edits followed by a semicolon. The rewriter
 * converts the expression once, at construction.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditStatementExpression extends AbstractEditStatement {

	// IStatementExpression
	private IEditExpression expression;

	public EditStatementExpression(IRewriter rewriter, IExpression expression) {
		super(rewriter);
		// The DOM expression is converted up front, so later changes to the source node are not
		// reflected.
		this.expression = rewriter.createExpression(expression);
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(expression.getTextEdit(offset));
		// Added after the expression's edits at the same offset, so the semicolon follows the
		// expression text.
		newEdit.addChild(new InsertEdit(offset, ";"));
		return newEdit;
	}
}
