/*
 * Rebuilds a prefix unary expression. The constructor converts the operand through the rewriter
 * and records the operator text from the source expression. getTextEdit writes the operator and
 * then the operand.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IUnaryExpression;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditUnaryExpression extends AbstractEditExpression {

	// IEditExpression
	private IEditExpression expression;

	private String operator;

	public EditUnaryExpression(IRewriter rewriter, IUnaryExpression expression) {
		super(rewriter);
		this.expression = rewriter.createExpression(expression.getExpression());
		// The operator is the image of the expression's first element, which is taken as the
		// operator token.
		this.operator = expression.getFirst().getImage();
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// No space is added, so "!" with operand "x" becomes "!x".
		newEdit.addChild(new InsertEdit(offset, operator));
		newEdit.addChild(expression.getTextEdit(offset));
		return newEdit;
	}
}
