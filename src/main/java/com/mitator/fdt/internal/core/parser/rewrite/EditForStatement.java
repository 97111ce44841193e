/*
 * Converts a parsed classic for loop into three editable lists plus the body, all created through
 * the rewriter in the constructor. The lists are the init statements, the condition expressions
 * held in arguments, and the update expressions. getTextEdit joins the items in each list with ",
 * " and the lists with "; ", inserting everything at one offset so the text follows the order
 * added. For example, one init a, one argument b and one update c give "for(a; b; c)" followed by
 * the body.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IForInit;
import com.mitator.fdt.core.dom.IForStatement;
import com.mitator.fdt.core.dom.IForUpdate;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.IVariableDeclarations;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditForStatement extends AbstractEditStatement {

	/**
	 * Expressions from the loop's getArguments; they are written between the two "; " separators.
	 */
	private List<IEditExpression> arguments = new ArrayList<IEditExpression>();
	private List<IEditStatement> initStatements = new ArrayList<IEditStatement>();
	private List<IEditExpression> updateExpressions = new ArrayList<IEditExpression>();
	private IEditStatement statement;

	public EditForStatement(IRewriter rewriter, IForStatement statement) {
		super(rewriter);

		IForInit forInit = statement.getForInit();
		IVariableDeclarations variableDeclarations = forInit
				.getVariableDeclarations();
		// The init part is either one variable declarations node or a statement list, and the
		// declarations form wins when present. When neither exists, initStatements stays empty and
		// the output begins "for(; ".
		if (variableDeclarations != null) {
			initStatements
					.add(rewriter.createStatement(variableDeclarations));
		} else {
			IStatementList list = forInit.getStatementList();
			if (list != null) {
				for (IStatement s : list.getStatements()) {
					initStatements.add(rewriter.createStatement(s));
				}
			}
		}

		// This local list shadows the field; each element is converted and stored in
		// this.arguments.
		List<IExpression> arguments = statement.getArguments();
		for (IExpression a : arguments) {
			this.arguments.add(rewriter.createExpression(a));
		}

		IForUpdate forUpdate = statement.getForUpdate();
		// A null expression list leaves updateExpressions empty, so nothing is written between the
		// second "; " and ")".
		List<IExpression> updateExpressions = forUpdate.getExpressions();
		if (updateExpressions != null) {
			for (IExpression e : updateExpressions) {
				this.updateExpressions.add(rewriter.createExpression(e));
			}
		}

		this.statement = rewriter.createStatement(statement.getStatement());
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "for("));
		// count tracks how many elements have been written, so a separator follows every element
		// except the last. Two elements give "a, b" and one gives "a"; the same pattern repeats
		// for arguments and updates.
		int count = 0;
		for (IEditStatement s : initStatements) {
			newEdit.addChild(s.getTextEdit(offset));
			count++;
			if (count < initStatements.size()) {
				newEdit.addChild(new InsertEdit(offset, ", "));
			}
		}
		newEdit.addChild(new InsertEdit(offset, "; "));
		count = 0;
		for (IEditExpression e : arguments) {
			newEdit.addChild(e.getTextEdit(offset));
			count++;
			if (count < arguments.size()) {
				newEdit.addChild(new InsertEdit(offset, ", "));
			}
		}
		newEdit.addChild(new InsertEdit(offset, "; "));
		count = 0;
		for (IEditExpression e : updateExpressions) {
			newEdit.addChild(e.getTextEdit(offset));
			count++;
			if (count < updateExpressions.size()) {
				newEdit.addChild(new InsertEdit(offset, ", "));
			}
		}
		newEdit.addChild(new InsertEdit(offset, ")"));
		newEdit.addChild(statement.getTextEdit(offset));
		return newEdit;
	}
}
