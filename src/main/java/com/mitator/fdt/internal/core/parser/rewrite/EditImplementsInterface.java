/*
 * Holds an interface name to add to a class's implements list. addTo records the class and
 * attaches the edit with add(). The edit itself is only the bare name, with no keyword or
 * separator added here.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.rewrite.IEditImplementsInterface;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class EditImplementsInterface extends AbstractEditNode implements
		IEditImplementsInterface {

	private final String name;

	public EditImplementsInterface(IRewriter rewriter, String name) {
		super(rewriter);
		this.name = name;
	}

	public void addTo(IClassDeclaration targetNode) {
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
