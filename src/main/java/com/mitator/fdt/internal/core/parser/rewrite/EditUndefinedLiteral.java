/*
 * Always emits the keyword "undefined" at the requested offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IUndefinedLiteral;
import com.mitator.fdt.core.dom.rewrite.IEditLiteral;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class EditUndefinedLiteral extends AbstractEditExpression implements IEditLiteral {

	/**
	 * The literal node is not read; every undefined literal produces the same text.
	 */
	public EditUndefinedLiteral(IRewriter rewriter, IUndefinedLiteral literal) {
		super(rewriter);
	}
	
	@Override
	public TextEdit getTextEdit(int offset)  {
		return new InsertEdit(offset,"undefined");
	}

}
