/*
 * Generates the text of a return statement, with an optional value. The expression can come from a
 * parsed statement or be set later through setExpression. getTextEdit writes any inherited
 * comment, then "return", the value and ";" at a single offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IReturnStatement;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditReturnStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditReturnStatement extends AbstractEditStatement implements IEditReturnStatement {

	private IEditExpression expression;

	/**
	 * Leaves expression null, so getTextEdit produces a bare "return;" unless setExpression is
	 * called first.
	 */
	public EditReturnStatement(IRewriter rewriter) {
		super(rewriter);
	}

	public EditReturnStatement(IRewriter rewriter, IReturnStatement statement) {
		super(rewriter);
		this.expression = rewriter.createExpression(statement.getReturnExpression());
	}

	@Override
	public void setExpression(IEditExpression expression) {
		this.expression = expression;
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// The comment is emitted before the keyword, so it lands directly ahead of the statement.
		if (this.comment != null) {
			newEdit.addChild(this.comment.getTextEdit(offset));
		}
		newEdit.addChild(new InsertEdit(offset, "return"));
		// The space is added only when there is a value; without one the output is "return;"
		// rather than "return ;".
		if (expression != null) {
			newEdit.addChild(new InsertEdit(offset, " "));
			newEdit.addChild(expression.getTextEdit(offset));
		}
		newEdit.addChild(new InsertEdit(offset, ";"));
		return newEdit;
	}

}
