/*
 * Rebuilds an anonymous function expression from its parameters, return type and block, each
 * converted through the rewriter when the object is built. getTextEdit writes "function" and then
 * the three parts in that order at one offset, with no separator added between them.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IAnonymousFunction;
import com.mitator.fdt.core.dom.rewrite.IEditAnonymousFunction;
import com.mitator.fdt.core.dom.rewrite.IEditBlock;
import com.mitator.fdt.core.dom.rewrite.IEditNode;
import com.mitator.fdt.core.dom.rewrite.IEditType;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditAnonymousFunction extends AbstractEditExpression implements
		IEditAnonymousFunction {

	private IEditNode parameters;

	private IEditType returnType;

	private IEditBlock block;

	public EditAnonymousFunction(IRewriter rewriter, IAnonymousFunction function) {
		super(rewriter);
		parameters = rewriter.createParameters(function.getParameterNode());
		returnType = rewriter.createType(function.getReturnType());
		block = rewriter.createBlock(function.getBlock());
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// No space follows the keyword, so any spacing must come from the parameter text.
		newEdit.addChild(new InsertEdit(offset, "function"));
		newEdit.addChild(parameters.getTextEdit(offset));
		newEdit.addChild(returnType.getTextEdit(offset));
		newEdit.addChild(block.getTextEdit(offset));
		return newEdit;
	}
}
