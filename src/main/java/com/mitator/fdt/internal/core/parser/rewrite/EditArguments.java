/*
 * Rebuilds an argument list. Every parsed argument is converted to an edit expression at
 * construction, and getTextEdit writes them in order inside parentheses.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.rewrite.IEditArguments;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditArguments extends AbstractEditExpression implements
		IEditArguments {

	private List<IEditExpression> arguments = new ArrayList<IEditExpression>();

	public EditArguments(IRewriter rewriter, IArguments arguments) {
		super(rewriter);
		List<IExpression> args = arguments.getArguments();
		for (IExpression a : args) {
			this.arguments.add(rewriter.createExpression(a));
		}
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "("));
		// A separator goes before every argument except the first: arguments a, b, c give "(a, b,
		// c)", and an empty list gives "()".
		for (int i = 0; i < arguments.size(); i++) {
			IEditExpression argument = arguments.get(i);
			if (i != 0)
				newEdit.addChild(new InsertEdit(offset, ", "));
			newEdit.addChild(argument.getTextEdit(offset));
		}
		newEdit.addChild(new InsertEdit(offset, ")"));
		return newEdit;
	}
}
