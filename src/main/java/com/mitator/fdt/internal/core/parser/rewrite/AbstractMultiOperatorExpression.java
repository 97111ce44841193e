/*
 * Base for binary expressions whose operator may be one of several spellings. The constructor
 * converts both operands into edit expressions and reads the actual operator from the parsed
 * tokens. getTextEdit writes the left operand, the operator and the right operand at one offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public abstract class AbstractMultiOperatorExpression extends AbstractEditExpression {

	private IEditExpression leftExpression;

	private IEditExpression rightExpression;

	private String operator;

	public AbstractMultiOperatorExpression(IRewriter rewriter,
			IExpression leftExpression, IExpression rightExpression,
			String[] operators) {
		super(rewriter);
		this.leftExpression = rewriter.createExpression(leftExpression);
		this.rightExpression = rewriter.createExpression(rightExpression);
		// the token following the left operand is the actual operator
		IToken next = leftExpression.getLast().getNext();
		// Candidates are tried in order, and the first one equal to the token image wins. For "a -
		// b" with candidates "+" and "-", the token after a is "-", so "-" is chosen. If none
		// matches, operator is left unset.
		for (String o : operators) {
			if (next.getImage().equals(o)) {
				operator = o;
				break;
			}
		}
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(leftExpression.getTextEdit(offset));
		// No spaces are added around the operator.
		newEdit.addChild(new InsertEdit(offset, operator));
		newEdit.addChild(rightExpression.getTextEdit(offset));
		return newEdit;
	}
}
