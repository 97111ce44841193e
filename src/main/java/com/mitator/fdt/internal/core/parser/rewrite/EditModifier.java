/*
 * Edit node for a single modifier keyword, taken either from a parsed modifier name or from a
 * plain string. It writes that keyword followed by one space, so the next token lands separated
 * from it.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.rewrite.IEditModifier;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class EditModifier extends AbstractEditNode implements IEditModifier {

	private String	name;

	public EditModifier(IRewriter rewriter, IModifierName modifier) {
		super(rewriter);
		this.name = modifier.getName();
	}

	public EditModifier(IRewriter rewriter, String name) {
		super(rewriter);
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * Returns 0 and declares no child position of its own.
	 */
	@Override
	public int getChildNumber() {
		return 0;
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		// The trailing space separates this modifier from whatever is inserted next at the same
		// offset.
		return new InsertEdit(offset, this.name + " ");
	}

}
