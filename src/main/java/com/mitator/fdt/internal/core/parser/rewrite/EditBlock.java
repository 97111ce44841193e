/*
 * Writes a braced block by converting each parsed statement through the rewriter and emitting "{",
 * each statement's edit in order, then "}" at a single offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.rewrite.IEditBlock;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditBlock extends AbstractEditStatement implements IEditBlock {

	/**
	 * Statement edit nodes in source order; getStatements hands out this same list.
	 */
	private List<IEditStatement> statements = new ArrayList<IEditStatement>();

	public EditBlock(IRewriter rewriter, IBlock block) {
		super(rewriter);
		List<IStatement> statements = block.getStatements();
		for (IStatement s : statements) {
			this.statements.add(rewriter.createStatement(s));
		}
	}

	/**
	 * This returns the internal list rather than a copy, so changes the caller makes to it alter
	 * what getTextEdit writes.
	 */
	public List<IEditStatement> getStatements() {
		return statements;
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// No whitespace or newlines are added, so statements are placed directly inside the
		// braces.
		newEdit.addChild(new InsertEdit(offset, "{"));
		for (IEditStatement s : statements) {
			newEdit.addChild(s.getTextEdit(offset));
		}
		newEdit.addChild(new InsertEdit(offset, "}"));
		return newEdit;
	}
}
