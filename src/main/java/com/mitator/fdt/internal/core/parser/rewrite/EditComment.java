/*
 * Holds a comment's text together with the declaration it is attached to. Attaching is recorded in
 * the inherited targetNode field, and the text is written verbatim at the given offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.dom.rewrite.IEditComment;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class EditComment extends AbstractEditComment implements IEditComment {

	/**
	 * Inserted exactly as given, so any comment delimiters and line breaks must already be part of
	 * this string.
	 */
	private final String comment;

	public EditComment(IRewriter rewriter, String comment) {
		super(rewriter);
		this.comment = comment;
	}

	/**
	 * All four overloads assign the same inherited field, so only the most recent call takes
	 * effect.
	 */
	public void addTo(IInterfaceDeclaration targetNode) {
		this.targetNode = targetNode;
	}

	public void addTo(INamespaceDeclaration targetNode) {
		this.targetNode = targetNode;
	}

	public void addTo(IClassDeclaration targetNode) {
		this.targetNode = targetNode;
	}

	public void addTo(IVariableDeclaration targetNode) {
		this.targetNode = targetNode;
	}

	/**
	 * The target node plays no part here; the text goes in at whatever offset the caller passes.
	 */
	public TextEdit getTextEdit(int offset) {
		return new InsertEdit(offset, comment);
	}

}
