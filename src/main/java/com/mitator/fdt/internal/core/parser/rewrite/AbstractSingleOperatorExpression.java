/*
 * Base for binary expressions with one fixed operator spelling. Both operands are converted
 * through the rewriter at construction, and getTextEdit writes left operand, operator and right
 * operand in that order at a single offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public abstract class AbstractSingleOperatorExpression extends AbstractEditExpression {

	private IEditExpression leftExpression;

	private IEditExpression rightExpression;

	private final String operator;

	public AbstractSingleOperatorExpression(IRewriter rewriter,
			IExpression leftExpression, IExpression rightExpression,
			String operator) {
		super(rewriter);
		this.leftExpression = rewriter.createExpression(leftExpression);
		this.rightExpression = rewriter.createExpression(rightExpression);
		this.operator = operator;
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(leftExpression.getTextEdit(offset));
		// The operator is inserted exactly as given, with no surrounding spaces.
		newEdit.addChild(new InsertEdit(offset, operator));
		newEdit.addChild(rightExpression.getTextEdit(offset));
		return newEdit;
	}
}
