/*
 * Writes an "as"-style cast, "(expr as Type)", as a single composite insert at one offset, with an
 * optional trailing semicolon.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.rewrite.IEditCast;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.outermodel.Type;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditAsCast extends AbstractEditExpression implements IEditCast {
	private final Type type;
	private final IEditExpression expression;
	/**
	 * Set only by addTrailingSemicolon and never cleared, so once enabled it applies to every
	 * later getTextEdit call.
	 */
	private boolean addTrailingSemicolon;

	public void addTrailingSemicolon() {
		this.addTrailingSemicolon = true;
	}

	public EditAsCast(AbstractRewriter rewriter, Type type, IEditExpression expression) {
		super(rewriter);
		this.type = type;
		this.expression = expression;
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		// If the type's binding cannot be resolved, an empty edit is returned, so nothing is
		// written, not even the semicolon.
		if (!type.getBinding().canBeResolved())
			return newEdit;
		newEdit.addChild(new InsertEdit(offset, "("));
		// A null expression leaves the parentheses with nothing before " as", giving "( as Foo)".
		if (expression != null) {
			newEdit.addChild(expression.getTextEdit(offset));
		}
		// For expression x and type Foo this completes "(x as Foo)", using the type's full generic
		// name.
		newEdit.addChild(new InsertEdit(offset, new StringBuilder(" as ").append(type.getFullGenericName()).append(")")
				.toString()));
		if (addTrailingSemicolon) {
			newEdit.addChild(new InsertEdit(offset, ";"));
		}
		return newEdit;
	}
}
