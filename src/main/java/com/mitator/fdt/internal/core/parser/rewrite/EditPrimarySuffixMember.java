package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditPrimarySuffixMember;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditPrimarySuffixMember extends AbstractEditExpression
implements IEditPrimarySuffixMember
{

	private final IEditExpression expression;
	
	
	/**
	 * Creates a new edit primary suffix member from a literal.
	 * 
	 * @param rewriter
	 *            the rewriter instance this edit element is used in
	 * @param literal
	 *            the member literal that should be copied
	 */
	public EditPrimarySuffixMember(IRewriter rewriter, ILiteral literal)
	{
		super(rewriter);
		this.expression = rewriter.createLiteral(literal);
	}

	/**
	 * The given edit is used as it is, not copied.
	 */
	public EditPrimarySuffixMember(IRewriter rewriter,
		IEditExpression expression) {
		super(rewriter);
		this.expression = expression;
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// This edit writes the dot, so the wrapped expression must not contain one; e.g. the
		// literal b renders as ".b".
		newEdit.addChild(new InsertEdit(offset, "."));
		newEdit.addChild(expression.getTextEdit(offset));
		return newEdit;
	}
}
