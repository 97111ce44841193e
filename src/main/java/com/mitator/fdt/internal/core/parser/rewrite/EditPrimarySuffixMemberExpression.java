/*
 * Rebuilds a parenthesised expression as text. The constructor converts the wrapped DOM expression
 * into an edit node through the rewriter. getTextEdit then emits "(", the inner expression's edits
 * and ")" at one offset, so the output depends on same-offset inserts keeping the order they were
 * added.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IPrimarySuffixMemberExpression;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditPrimarySuffixMemberExpression extends AbstractEditExpression {

	// IPrimarySuffixMemberExpression
	private IEditExpression expression;

	public EditPrimarySuffixMemberExpression(IRewriter rewriter,IPrimarySuffixMemberExpression expression) { 
		super(rewriter);
		// The rewriter picks the edit node that matches the inner expression, so any nesting
		// inside the parentheses is rebuilt recursively.
		this.expression=rewriter.createExpression(expression.getExpression());
	}
	
	@Override
	public TextEdit getTextEdit(int offset)  {
		// Every child targets the same offset, so the order of the addChild calls is the order of
		// the generated text.
		MultiTextEdit newEdit=new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset,"("));
		newEdit.addChild(expression.getTextEdit(offset));
		newEdit.addChild(new InsertEdit(offset,")"));
		return newEdit;
	}

	 
}
