/*
 * Writes a boolean literal as the word true or false, using the value read from the parsed literal
 * when the object is constructed.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IBooleanLiteral;
import com.mitator.fdt.core.dom.rewrite.IEditLiteral;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class EditBooleanLiteral extends AbstractEditExpression implements
		IEditLiteral {

	/**
	 * This is captured once in the constructor, so later changes to the parsed literal are not
	 * seen.
	 */
	private boolean value;

	public EditBooleanLiteral(IRewriter rewriter, IBooleanLiteral literal) {
		super(rewriter);
		this.value = literal.getValue();
	}

	public TextEdit getTextEdit(int offset) {
		if (value) {
			return new InsertEdit(offset, "true");
		} else {
			return new InsertEdit(offset, "false");
		}
	}

}
