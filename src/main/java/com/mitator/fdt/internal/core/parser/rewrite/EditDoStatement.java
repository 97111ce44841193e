/*
 * Writes a do-while loop by converting the body and condition through the rewriter, then inserting
 * "do ", the body, " while(", the condition and ");" at one offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IDoStatement;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditDoStatement extends AbstractEditStatement {

	private IEditExpression condition;
	private IEditStatement statement;

	public EditDoStatement(IRewriter rewriter, IDoStatement statement) {
		super(rewriter);
		condition = rewriter.createExpression(statement.getCondition());
		// The parameter shadows the field, so this.statement is needed to store the converted
		// body.
		this.statement = rewriter.createStatement(statement.getStatement());
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// A block body {f();} and condition c give "do {f();} while(c);".
		newEdit.addChild(new InsertEdit(offset, "do "));
		newEdit.addChild(statement.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset, " while("));
		newEdit.addChild(condition.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset, ");"));
		return newEdit;
	}

}
