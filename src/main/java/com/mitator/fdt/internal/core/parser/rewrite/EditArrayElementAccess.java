/*
 * Rebuilds an array element access by writing the converted inner expression between square
 * brackets; for example, an index i becomes "[i]".
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IArrayElementAccess;
import com.mitator.fdt.core.dom.rewrite.IEditArrayElementAccess;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditArrayElementAccess extends AbstractEditExpression implements
		IEditArrayElementAccess {

	private IEditExpression expression;

	public EditArrayElementAccess(IRewriter rewriter,
			IArrayElementAccess access) {
		super(rewriter);
		// Only the access's inner expression is kept; getTextEdit supplies the brackets around it.
		expression = rewriter.createExpression(access.getExpression());
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		final MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "["));
		newEdit.addChild(expression.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset, "]"));
		return newEdit;
	}
}
