/*
 * Holds the name of a superclass to put in a class declaration's extends clause. It refuses a
 * class that already has an extends clause. The name is rendered as a single insertion at the
 * offset it is given.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.rewrite.IEditExtendsClass;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class EditExtendsClass extends AbstractEditNode implements
		IEditExtendsClass {

	private final String name;

	public EditExtendsClass(IRewriter rewriter, String name) {
		super(rewriter);
		this.name = name;
	}

	public void addTo(IClassDeclaration targetNode)
			throws NodeAlreadySetException {
		// This check runs before targetNode is assigned, so a rejected call leaves the edit
		// unattached and never reaches add().
		if (targetNode.hasExtendsClause()) {
			throw new NodeAlreadySetException();
		}
		this.targetNode = targetNode;
		this.add();
	}

	public int getChildNumber() {
		return 0;
	}

	public TextEdit getTextEdit(int offset) {
		return new InsertEdit(offset, name);
	}
}
