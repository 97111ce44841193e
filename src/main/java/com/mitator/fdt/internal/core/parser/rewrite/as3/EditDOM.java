/*
 * Collects the pieces of a new source file, an optional leading comment, one package declaration
 * and any class or interface declarations, and renders them as one composite text edit. A package
 * must be set before imports can be added, because imports are handed on to the package rather
 * than stored here. addTo records the root as the target and then calls the inherited add().
 */
package com.mitator.fdt.internal.core.parser.rewrite.as3;

import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.rewrite.IEditClass;
import com.mitator.fdt.core.dom.rewrite.IEditComment;
import com.mitator.fdt.core.dom.rewrite.IEditDOM;
import com.mitator.fdt.core.dom.rewrite.IEditDeclaration;
import com.mitator.fdt.core.dom.rewrite.IEditImport;
import com.mitator.fdt.core.dom.rewrite.IEditInterface;
import com.mitator.fdt.core.dom.rewrite.IEditPackage;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.internal.core.parser.rewrite.AbstractEditNode;
import com.mitator.fdt.internal.core.parser.rewrite.NodeAlreadySetException;
import com.mitator.fdt.internal.core.parser.rewrite.NodeUnsetException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditDOM extends AbstractEditNode implements IEditDOM {

	/**
	 * At most one; setPackage rejects a second one, and getTextEdit produces nothing while it is
	 * unset.
	 */
	private IEditPackage packageDeclaration;

	private List<IEditDeclaration> declarations = new ArrayList<IEditDeclaration>();

	private IEditComment comment;

	public EditDOM(IRewriter rewriter) {
		super(rewriter);
	}

	public void addTo(IRoot targetNode) {
		this.targetNode = targetNode;
		add();
	}

	@Override
	public int getChildNumber() {
		return 0;
	}

	public void addImportDeclaration(IEditImport importDeclaration)
			throws NodeUnsetException {
		// Imports live in the package, so without one there is nowhere to put them.
		if (packageDeclaration == null) {
			throw new NodeUnsetException(
					"You must first set a package declaration.");
		}

		packageDeclaration.addImport(importDeclaration);
	}

	public void setPackage(IEditPackage declaration)
			throws NodeAlreadySetException {
		if (packageDeclaration != null) {
			throw new NodeAlreadySetException(
					"You can have only one package declaration in a DOM.");
		}
		packageDeclaration = declaration;
	}

	public void addClass(IEditClass declaration) throws NodeAlreadySetException {
		declarations.add(declaration);
	}

	public void addInterface(IEditInterface declaration)
			throws NodeAlreadySetException {
		declarations.add(declaration);
	}

	public void setComment(IEditComment comment) {
		this.comment = comment;
	}

	public TextEdit getTextEdit(int offset) {
		// Without a package the whole document yields null, even if a comment or declarations were
		// added. Every child inserts at the same offset, so the text comes out in the order added:
		// comment, package, then declarations.
		if (packageDeclaration != null) {
			MultiTextEdit newEdit = new MultiTextEdit();
			if (comment != null) {
				newEdit.addChild(comment.getTextEdit(offset));
			}
			newEdit.addChild(packageDeclaration.getTextEdit(offset));
			for (IEditDeclaration declaration : declarations) {
				newEdit.addChild(declaration.getTextEdit(offset));
			}
			return newEdit;
		}
		return null;
	}

}
