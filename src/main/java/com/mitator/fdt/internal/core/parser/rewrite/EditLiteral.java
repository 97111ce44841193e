/*
 * Fixes the literal's output text once, in a constructor, and emits it unchanged as a single
 * insertion.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.rewrite.IEditLiteral;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class EditLiteral extends AbstractEditExpression implements IEditLiteral {

	private String content;

	public EditLiteral(IRewriter rewriter, ILiteral literal) {
		super(rewriter);
		// A constructor literal writes the type's full generic name instead of the literal's
		// content; every other kind copies getContent() as is.
		if (literal.getLiteralType() == LiteralType.CONSTRUCTOR) {
			content = literal.getType().getFullGenericName();
		} else {
			content = literal.getContent();
		}
	}

	/**
	 * Takes raw text directly, so the given string becomes the output word for word.
	 */
	public EditLiteral(IRewriter rewriter, String name) {
		super(rewriter);
		this.content = name;
	}

	public TextEdit getTextEdit(int offset) {
		return new InsertEdit(offset, content);
	}

}
