/*
 * Rebuilds an allocation expression by writing "new " followed by the converted inner expression.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IAllocationExpression;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditAllocationExpression extends AbstractEditExpression {

	private IEditExpression subExpression;

	public EditAllocationExpression(IRewriter rewriter,
			IAllocationExpression expression) {
		super(rewriter);
		// The inner expression is converted through the rewriter once, at construction;
		// getTextEdit only reuses that result.
		subExpression = rewriter.createExpression(expression.getExpression());
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// The trailing space keeps the keyword apart from the inner expression's text.
		newEdit.addChild(new InsertEdit(offset, "new "));
		newEdit.addChild(subExpression.getTextEdit(offset));
		return newEdit;
	}

}
