package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IPostfixExpression;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

@SuppressWarnings("unused")
public class EditPostfixExpression extends AbstractEditExpression {
	private IEditExpression expression;

	private String operator;
	
	/**
	 * Creates a new edit postfix expression from another postfix expression. 
	 * 
	 * @param rewriter
	 *            the rewriter instance this edit element is used in
	 * @param expression
	 *            the postfix expression that should be copied
	 */
	public EditPostfixExpression(IRewriter rewriter,
			IPostfixExpression expression) {
		super(rewriter);

		this.expression = rewriter.createExpression(expression.getExpression());
		// The operator is taken from the last token, e.g. "++" in "i++".
		operator = expression.getLast().getImage();
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// Operand first, then operator, both at the same offset, giving "i++" rather than "++i".
		newEdit.addChild(expression.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset, operator));
		return newEdit;
	}
}
