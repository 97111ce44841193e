/*
 * Records a parent interface name for an interface declaration and attaches it with add(). Unlike
 * the class variant, it does not check for an existing extends clause before attaching. The
 * rendered edit is just the bare name at the given offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.rewrite.IEditExtendsInterface;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class EditExtendsInterface extends AbstractEditNode implements
		IEditExtendsInterface {

	private final String name;

	public EditExtendsInterface(IRewriter rewriter, String name) {
		super(rewriter);
		this.name = name;
	}

	public void addTo(IInterfaceDeclaration targetNode) {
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
