/*
 * A local variable declaration that can be attached to a literal, to a function declaration, or to
 * a node at a given child position. The comment, type, initial value and trailing semicolon are
 * set before rendering. getTextEdit writes the pieces in a fixed order at one offset. For example,
 * name x with value 0 and no type gives "var x = 0;".
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.rewrite.IEditComment;
import com.mitator.fdt.core.dom.rewrite.IEditLocalVariable;
import com.mitator.fdt.core.dom.rewrite.IEditType;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditLocalVariable extends AbstractEditDeclaration implements
		IEditLocalVariable {

	private String name;
	private IEditType type;
	/**
	 * Position among the target's children. Only the literal overload and the explicit-number
	 * overload change it; the function declaration overload keeps the value it already held, 0 by
	 * default.
	 */
	private int childNumber;
	/**
	 * Defaults to true, so the declaration ends with ";" unless addSemicolon(false) is called.
	 */
	private boolean addSemicolon = true;
	private IEditComment comment;
	/**
	 * When false, valueContent is ignored; when true, the value is written raw after " = " with no
	 * quoting.
	 */
	private boolean addAssignment;
	private String valueContent;

	public EditLocalVariable(IRewriter rewriter, String name) {
		super(rewriter);
		this.name = name;
	}

	public void addTo(ILiteral targetNode) {
		this.targetNode = targetNode;
		childNumber = 0;
		add();
	}

	public void addTo(IBasicFunctionDeclaration functionDeclaration) {
		this.targetNode = functionDeclaration;
		add();
	}

	public void addTo(INode targetNode, int childNumber) {
		this.targetNode = targetNode;
		this.childNumber = childNumber;
		add();
	}

	public void addSemicolon(boolean addSemicolon) {
		this.addSemicolon = addSemicolon;
	}

	public String getName() {
		return name;
	}

	public IEditType getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(IEditType type) {
		this.type = type;
	}

	public int getChildNumber() {
		return childNumber;
	}

	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		if (comment != null) {
			newEdit.addChild(comment.getTextEdit(offset));
		}
		newEdit.addChild(new InsertEdit(offset, "var " + name));
		// The type edit goes right after the name and before any assignment.
		if (type != null) {
			newEdit.addChild(type.getTextEdit(offset));
		}
		if (addAssignment) {
			newEdit.addChild(new InsertEdit(offset, " = " + valueContent));
		}
		if (addSemicolon) {
			newEdit.addChild(new InsertEdit(offset, ";"));
		}
		return newEdit;
	}

	public void setComment(IEditComment comment) {
		this.comment = comment;
	}

	/**
	 * Sets the flag and the value text together; the value is written exactly as given.
	 */
	public void addAssignment(boolean addAssignment,
			String valueContent) {
		this.addAssignment = addAssignment;
		this.valueContent = valueContent;
	}
}
