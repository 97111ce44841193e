/*
 * Rebuilds one variable declarator as name, optional ":type" and optional "=initialiser". The
 * name, type name and initialiser are taken from a parsed declaration. setInitialiserExpression
 * can replace or remove the initialiser. getTextEdit emits the parts in that order, with no
 * surrounding spaces.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.rewrite.IEditExpression;
import com.mitator.fdt.core.dom.rewrite.IEditVariable;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditVariable extends AbstractEditNode implements IEditVariable {

	private IEditExpression initExpression;

	private String name;

	private String typeName;

	public EditVariable(IRewriter rewriter, IBasicVariableDeclaration v) {
		super(rewriter);
		this.name = v.getName();
		ITypeReference typeReference = v.getTypeReference();
		// Without a type reference typeName stays null, and the ":type" part is skipped.
		if (typeReference != null) {
			this.typeName = typeReference.getName();
		}
		IExpression initializerExpression = v.getInitializerExpression();
		if (initializerExpression != null) {
			this.initExpression = rewriter.createExpression(initializerExpression);
		}
	}

	@Override
	public void setInitialiserExpression(IEditExpression expression) {
		this.initExpression = expression;
	}

	/**
	 * The child position is always 0, whatever the variable is added to.
	 */
	@Override
	public int getChildNumber() {
		return 0;
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();

		// Only the declarator is written; the "var " prefix and the separators come from the
		// enclosing declarations node.
		newEdit.addChild(new InsertEdit(offset, name));

		if (typeName != null) {
			// For name "count", type "int" and initialiser 0 the output is "count:int=0".
			newEdit.addChild(new InsertEdit(offset, ":" + typeName));
		}

		if (initExpression != null) {
			// Setting the initialiser to null removes "=..." from the output.
			newEdit.addChild(new InsertEdit(offset, "="));
			newEdit.addChild(initExpression.getTextEdit(offset));
		}

		return newEdit;
	}
}
