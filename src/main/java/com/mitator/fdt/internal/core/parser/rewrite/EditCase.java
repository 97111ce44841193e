/*
 * Writes one switch clause, with its label and statements inserted in order at a single offset.
 * The constructor converts the case expression, when there is one, and each statement through the
 * rewriter.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.ICase;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.rewrite.IEditCase;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Writes one switch clause, either "default:" or "case expr:", followed by its statements.
 */
public class EditCase extends AbstractEditNode implements IEditCase {

	/**
	 * This decides which label is written; when it is true, expression stays null and is never
	 * read.
	 */
	private boolean isDefaultCase;
	private IEditExpression expression;
	private List<IEditStatement> statements = new ArrayList<IEditStatement>();

	public EditCase(IRewriter rewriter, ICase c) {
		super(rewriter);
		isDefaultCase = c.isDefaultCase();
		if (!isDefaultCase) {
			// The case expression is converted only for non-default clauses, because a default
			// clause has nothing to convert.
			expression = rewriter.createExpression(c.getCaseExpression());
		}
		List<IStatement> statements = c.getStatements();
		for (IStatement s : statements) {
			this.statements.add(rewriter.createStatement(s));
		}
	}

	public int getChildNumber() {
		return 0;
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// For a default clause the label is "default:"; for an expression x it is "case x:".
		if (isDefaultCase) {
			newEdit.addChild(new InsertEdit(offset, "default:"));
		} else {
			newEdit.addChild(new InsertEdit(offset, "case "));
			newEdit.addChild(expression.getTextEdit(offset));
			newEdit.addChild(new InsertEdit(offset, ":"));
		}
		// Statements follow the colon directly with no separator, and a clause with no statements
		// yields just its label.
		for (IEditStatement s : statements) {
			newEdit.addChild(s.getTextEdit(offset));
		}
		return newEdit;
	}

}
