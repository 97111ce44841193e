/*
 * Writes a delete expression as "delete " followed by the operand's edit, with the operand
 * converted through the rewriter when the object is constructed.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IDeleteNode;
import com.mitator.fdt.core.dom.rewrite.IEditDelete;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditDelete extends AbstractEditExpression implements IEditDelete {

	private IEditExpression expression;

	public EditDelete(AbstractRewriter rewriter, IDeleteNode node) {
		super(rewriter);
		expression = rewriter.createExpression(node.getExpression());
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// The trailing space separates the keyword from the operand, so x becomes "delete x".
		newEdit.addChild(new InsertEdit(offset, "delete "));
		newEdit.addChild(expression.getTextEdit(offset));
		return newEdit;
	}

}
