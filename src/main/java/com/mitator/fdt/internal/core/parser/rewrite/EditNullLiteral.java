package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.INullLiteral;
import com.mitator.fdt.core.dom.rewrite.IEditLiteral;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

@SuppressWarnings("unused")
public class EditNullLiteral extends AbstractEditExpression implements
	IEditLiteral {

	/**
	 * Creates a new edit null literal from another null literal.
	 * 
	 * @param rewriter
	 *            the rewriter instance this edit element is used in
	 * @param nullLiteral
	 *            the null literal that should be copied
	 */
	public EditNullLiteral(IRewriter rewriter, INullLiteral nullLiteral) {
		// A null literal has nothing to copy, so the argument is ignored and the output is always
		// the keyword null.
		super(rewriter);
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		return new InsertEdit(offset, "null");
	}

}
