/*
 * Writes an empty statement as a lone ";" at the given offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IEmptyStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class EditEmptyStatement extends AbstractEditStatement {

	public EditEmptyStatement(IRewriter rewriter, IEmptyStatement statement) {
		super(rewriter);
	}

	public TextEdit getTextEdit(int offset) {
		return new InsertEdit(offset, ";");
	}

}
