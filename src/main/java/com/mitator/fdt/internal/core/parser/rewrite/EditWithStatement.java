/*
 * Generates a with statement's source as one text edit. The constructor wraps the DOM statement's
 * condition and body as edit nodes through the rewriter, and getTextEdit emits the keyword, the
 * parenthesised condition and then the body.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IWithStatement;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditWithStatement extends AbstractEditStatement {

	private IEditExpression condition;
	private IEditStatement statement;

	public EditWithStatement(IRewriter rewriter, IWithStatement statement) {
		super(rewriter);
		this.condition = rewriter.createExpression(statement.getCondition());
		this.statement = rewriter.createStatement(statement.getStatement());
	}

	public TextEdit getTextEdit(int offset) {
		// All children share one offset, so output order follows addChild order; swapping the last
		// two calls would put the body before the closing parenthesis.
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "with("));
		newEdit.addChild(condition.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset, ")"));
		newEdit.addChild(statement.getTextEdit(offset));
		return newEdit;
	}
}
