package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IPrimaryExpressionPrefix;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditPrimaryExpressionPrefix extends AbstractEditExpression

{

	private IEditExpression expression;

	/**
	 * Creates a new edit primaryExpressionPrefix from another primaryExpressionPrefix.
	 * 
	 * @param rewriter
	 *            the rewriter instance this edit element is used in
	 * @param prefix
	 *            the primaryExpressionPrefix that should be copied
	 */
	public EditPrimaryExpressionPrefix(IRewriter rewriter,
		IPrimaryExpressionPrefix prefix) {
		super(rewriter);

		this.expression = rewriter.createExpression(prefix.getExpression());

	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// Parentheses are always written around the inner expression, so a copied (a + b) keeps
		// its grouping.
		newEdit.addChild(new InsertEdit(offset, "("));
		newEdit.addChild(this.expression.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset, ")"));
		return newEdit;
	}

}
