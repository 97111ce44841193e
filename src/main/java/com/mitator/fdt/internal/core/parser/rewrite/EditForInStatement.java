/*
 * Copies a parsed for-in loop into editable parts once, in the constructor: the optional var flag,
 * the loop variable name, an optional type, the iterated expression and the body. getTextEdit
 * stacks insertions at a single offset, so they appear in the order added. For example it builds
 * "for(" "var " "x", the type, " in ", the expression, ")" and then the body.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IForInStatement;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IEditType;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditForInStatement extends AbstractEditStatement {

	/**
	 * Copied from the source statement; when true, "var " is written before the variable name.
	 */
	private boolean hasVar;
	private String variableName;
	private IEditType type;
	private IEditExpression expression;
	private IEditStatement statement;

	public EditForInStatement(IRewriter rewriter, IForInStatement statement) {
		super(rewriter);
		hasVar = statement.hasVar();
		variableName = statement.getVariableName();
		ITypeReference typeReference = statement.getTypeReference();
		// A loop variable may have no declared type; type then stays null and getTextEdit skips
		// it.
		if (typeReference != null) {
			type = rewriter.createType(typeReference);
		}
		expression = rewriter.createExpression(statement.getExpression());
		this.statement = rewriter.createStatement(statement.getStatement());
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "for("));
		if (hasVar) {
			newEdit.addChild(new InsertEdit(offset, "var "));
		}
		newEdit.addChild(new InsertEdit(offset, variableName));
		// The type's text goes directly after the variable name, with no separator added here.
		if (type != null) {
			newEdit.addChild(type.getTextEdit(offset));
		}
		newEdit.addChild(new InsertEdit(offset, " in "));
		newEdit.addChild(expression.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset, ")"));
		newEdit.addChild(statement.getTextEdit(offset));
		return newEdit;
	}

}
