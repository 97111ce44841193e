/*
 * Writes the fixed text "break;" at the given offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IBreakStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class EditBreakStatement extends AbstractEditStatement {

	public EditBreakStatement(IRewriter rewriter, IBreakStatement statement) {
		super(rewriter);
	}

	public TextEdit getTextEdit(int offset) {
		// No label is written; the output is the same for every break node.
		return new InsertEdit(offset, "break;");
	}

}
