/*
 * Rebuilds a finally clause from a parsed node. The constructor turns the node's block into an
 * editable block through the rewriter once. getTextEdit then writes the keyword followed by the
 * block's own edit.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IFinally;
import com.mitator.fdt.core.dom.rewrite.IEditBlock;
import com.mitator.fdt.core.dom.rewrite.IEditFinally;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditFinally extends AbstractEditNode implements IEditFinally {

	private IEditBlock block;

	public EditFinally(IRewriter rewriter, IFinally f) {
		super(rewriter);
		block = rewriter.createBlock(f.getBlock());
	}

	public int getChildNumber() {
		return 0;
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// Both children share one offset, so the output follows the order they are added: "finally
		// " first, then the block text.
		newEdit.addChild(new InsertEdit(offset, "finally "));
		newEdit.addChild(block.getTextEdit(offset));
		return newEdit;
	}
}
