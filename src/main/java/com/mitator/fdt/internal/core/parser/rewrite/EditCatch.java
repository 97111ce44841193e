/*
 * Writes a catch clause as "catch(", the parameter's edit, ")" and then the block's edit, all at
 * one offset. The parameter and block nodes are built through the rewriter when the object is
 * constructed.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.ICatch;
import com.mitator.fdt.core.dom.rewrite.IEditBlock;
import com.mitator.fdt.core.dom.rewrite.IEditCatch;
import com.mitator.fdt.core.dom.rewrite.IEditParameter;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditCatch extends AbstractEditNode implements IEditCatch {

	private IEditParameter parameter;
	private IEditBlock block;

	public EditCatch(IRewriter rewriter, ICatch c) {
		super(rewriter);
		// The parameter and block are converted eagerly, so later changes to the parsed catch are
		// not reflected.
		parameter = rewriter.createParameter(c.getParameter());
		block = rewriter.createBlock(c.getBlock());
	}

	public int getChildNumber() {
		return 0;
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// No space is written between "catch" and the parenthesis.
		newEdit.addChild(new InsertEdit(offset, "catch("));
		newEdit.addChild(parameter.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset, ")"));
		newEdit.addChild(block.getTextEdit(offset));
		return newEdit;
	}

}
