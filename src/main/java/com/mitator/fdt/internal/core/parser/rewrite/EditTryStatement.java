/*
 * Rebuilds a try statement. The constructor converts the protected block, every catch clause and
 * an optional finally clause into edit nodes through the rewriter. getTextEdit writes "try", then
 * the block, the catches in order and the finally at one offset. No separators are added between
 * the parts.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.ICatch;
import com.mitator.fdt.core.dom.IFinally;
import com.mitator.fdt.core.dom.ITryStatement;
import com.mitator.fdt.core.dom.rewrite.IEditCatch;
import com.mitator.fdt.core.dom.rewrite.IEditFinally;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditTryStatement extends AbstractEditStatement {

	private IEditStatement block;

	private List<IEditCatch> catches = new ArrayList<IEditCatch>();

	private IEditFinally fFinally;

	public EditTryStatement(IRewriter rewriter, ITryStatement statement) {
		super(rewriter);
		// The block is converted as a statement, so its own edit node supplies the braces and body
		// text.
		block = rewriter.createStatement(statement.getBlock());
		List<ICatch> catches = statement.getCatches();
		for (ICatch c : catches) {
			this.catches.add(rewriter.createCatch(c));
		}
		IFinally finalStatement = statement.getFinally();
		// Without a finally clause fFinally stays null, and getTextEdit skips it.
		if (finalStatement != null) {
			this.fFinally = rewriter.createFinally(finalStatement);
		}
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "try"));
		// The block text directly follows "try" with no space, so any spacing depends on the
		// block's own edits.
		newEdit.addChild(block.getTextEdit(offset));

		for (IEditCatch c : catches) {
			newEdit.addChild(c.getTextEdit(offset));
		}

		if (fFinally != null) {
			newEdit.addChild(fFinally.getTextEdit(offset));
		}

		return newEdit;
	}

}
