/*
 * Generates a throw statement with an optional thrown expression. The constructor converts the
 * parsed expression, and setExpression can replace it. getTextEdit writes "throw", an optional
 * space and the expression, then ";".
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IThrowStatement;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditThrowStatement extends AbstractEditStatement {

	// IEditExpression
	private IEditExpression expression;

	public EditThrowStatement(IRewriter rewriter, IThrowStatement statement) {
		super(rewriter);
		this.expression = rewriter.createExpression(statement.getExpression());
	}

	/**
	 * Passing null produces a bare "throw;".
	 */
	public void setExpression(IEditExpression expression) {
		this.expression = expression;
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "throw"));
		// As in the return statement, the space is written only when there is an expression.
		if (expression != null) {
			newEdit.addChild(new InsertEdit(offset, " "));
			newEdit.addChild(expression.getTextEdit(offset));
		}
		newEdit.addChild(new InsertEdit(offset, ";"));
		return newEdit;
	}

}
