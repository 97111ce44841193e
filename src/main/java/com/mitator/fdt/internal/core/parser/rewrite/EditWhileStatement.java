/*
 * Generates a while loop's source as one text edit. The constructor wraps the DOM condition and
 * body as edit nodes through the rewriter, and getTextEdit emits the keyword, the condition, the
 * closing parenthesis and then the body.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IWhileStatement;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditWhileStatement extends AbstractEditStatement {

	private IEditExpression condition;
	private IEditStatement statement;

	public EditWhileStatement(IRewriter rewriter, IWhileStatement statement) {
		super(rewriter);
		this.condition = rewriter.createExpression(statement.getCondition());
		this.statement = rewriter.createStatement(statement.getStatement());
	}

	public TextEdit getTextEdit(int offset) {
		// Every child is placed at the same offset, so the text comes out in the order of the
		// addChild calls, and reordering these calls reorders the output.
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "while("));
		newEdit.addChild(condition.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset, ")"));
		newEdit.addChild(statement.getTextEdit(offset));
		return newEdit;
	}
}
