/*
 * Generates a typeof expression. The constructor converts the operand through the rewriter, and
 * getTextEdit writes "typeof " followed by the operand's edits.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.ITypeOfNode;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditTypeOf;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditTypeOf extends AbstractEditExpression implements IEditTypeOf {

	// IEditExpression
	private IEditExpression expression;

	public EditTypeOf(IRewriter rewriter, ITypeOfNode node) {
		super(rewriter);
		this.expression = rewriter.createExpression(node.getExpression());
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// The trailing space keeps the keyword from running into the operand's text.
		newEdit.addChild(new InsertEdit(offset, "typeof "));
		newEdit.addChild(expression.getTextEdit(offset));
		return newEdit;
	}
}
