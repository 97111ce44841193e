/*
 * Copies a parsed if statement into an editable condition, then-branch and optional else-branch
 * through the rewriter. It emits them as insertions at one offset, so the text follows the order
 * added: "if(", the condition, ")", the then-branch, then " else " and the other branch.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IIfStatement;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditIfStatement extends AbstractEditStatement {

	private IEditExpression condition;
	private IEditStatement statement;
	private IEditStatement elseStatement;

	public EditIfStatement(IRewriter rewriter, IIfStatement statement) {
		super(rewriter);
		condition = rewriter.createExpression(statement.getCondition());
		this.statement = rewriter.createStatement(statement.getStatement());
		IStatement elseStatement = statement.getElseStatement();
		// An if without else leaves elseStatement null. getTextEdit relies on that null to leave
		// out both the " else " keyword and the branch.
		if (elseStatement != null) {
			this.elseStatement = rewriter.createStatement(elseStatement);
		}
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "if("));
		newEdit.addChild(condition.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset, ")"));
		// The then-branch follows ")" directly with no space added, so its own edit controls any
		// spacing.
		newEdit.addChild(statement.getTextEdit(offset));
		if (elseStatement != null) {
			newEdit.addChild(new InsertEdit(offset, " else "));
			newEdit.addChild(elseStatement.getTextEdit(offset));
		}
		return newEdit;
	}

}
