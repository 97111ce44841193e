/*
 * Edit node for one entry of an object initializer, written as key:value. The constructor converts
 * the key expression and the value expression through the rewriter. getTextEdit then writes the
 * key, a colon, and the value's own edit, all at one offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IObjectInitialiserVariable;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditObjectInitialiserVariable;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditObjectInitialiserVariable extends AbstractEditNode implements
	IEditObjectInitialiserVariable

{

	/**
	 * Plain identifier key; when it is set, it takes precedence over keyExpression.
	 */
	private String name;

	private IEditExpression keyExpression;

	private IEditExpression expression;

	public EditObjectInitialiserVariable(IRewriter rewriter,
		IObjectInitialiserVariable v) {
		super(rewriter);
		this.name = v.getName();
		// Both expressions go through the rewriter, so the entry holds edit nodes rather than the
		// parsed nodes.
		this.keyExpression = rewriter.createExpression(v.getKeyExpression());
		this.expression = rewriter.createExpression(v.getExpression());
	}

	@Override
	public int getChildNumber() {
		return 0;
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// Key choice: the name if present, otherwise the key expression; if both are null, no key
		// text is written.
		if (this.name != null) {
			newEdit.addChild(new InsertEdit(offset, this.name));
		} else if (this.keyExpression != null) {
			newEdit.addChild(this.keyExpression.getTextEdit(offset));
		}
		// The colon is written only together with a value, so name x with value 1 gives x:1 with
		// no spaces.
		if (this.expression != null) {
			newEdit.addChild(new InsertEdit(offset, ":"));
			newEdit.addChild(this.expression.getTextEdit(offset));
		}
		return newEdit;
	}

}
