/*
 * Writes a type cast whose form depends on the target type. A type named exactly "Array" is
 * written as "(expr as Array...)", and any other type is written function-style as "Type( expr)".
 * Both forms can take an optional trailing semicolon.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.rewrite.IEditCast;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.outermodel.Type;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditCast extends AbstractEditExpression implements IEditCast {
	private final Type type;
	private final IEditExpression expression;
	/**
	 * Enabled by addTrailingSemicolon and never reset afterwards.
	 */
	private boolean addTrailingSemicolon;

	public void addTrailingSemicolon() {
		this.addTrailingSemicolon = true;
	}

	public EditCast(AbstractRewriter rewriter, Type type, IEditExpression expression) {
		super(rewriter);
		this.type = type;
		this.expression = expression;
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// With an unresolvable binding an empty edit is returned, so neither the cast nor the
		// semicolon is written.
		if (!type.getBinding().canBeResolved())
			return newEdit;
		// The comparison uses the full type name with an exact, case-sensitive match, while the
		// output below uses the full generic name.
		if (type.getFullTypeName().equals("Array")) {
			// Array is written as an "as" cast
			newEdit.addChild(new InsertEdit(offset, "("));
			if (expression != null) {
				newEdit.addChild(expression.getTextEdit(offset));
			}
			newEdit.addChild(new InsertEdit(offset, new StringBuilder(" as ").append(type.getFullGenericName()).append(
					")").toString()));
		} else {
			// any other type is written as a function-style cast
			newEdit.addChild(new InsertEdit(offset, new StringBuilder(String.valueOf(type.getFullGenericName())).append("(")
					.toString()));
			// A space is inserted before the expression, so type Foo and expression x give "Foo(
			// x)"; with a null expression the result is "Foo()".
			if (expression != null) {
				newEdit.addChild(new InsertEdit(offset, " "));
				newEdit.addChild(expression.getTextEdit(offset));
			}
			newEdit.addChild(new InsertEdit(offset, ")"));
		}
		// The semicolon goes after the closing parenthesis in both forms.
		if (addTrailingSemicolon) {
			newEdit.addChild(new InsertEdit(offset, ";"));
		}
		return newEdit;
	}
}
