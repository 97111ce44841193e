/*
 * Holds a type name for an editable node and renders it as a type annotation. Each constructor
 * derives the name from a different source: a plain string, a return type, a type declaration, a
 * type reference or a model type. addTo records the owner node, and getChildNumber reports the
 * annotation's child position from it. The addColon flag decides whether " : " precedes the name.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IReturnType;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.dom.rewrite.IEditType;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.Type;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class EditType extends AbstractEditNode implements IEditType {

	private String name;
	/**
	 * Every constructor sets this true; only setColon can turn it off, for example to print the
	 * bare name.
	 */
	private boolean addColon;

	/**
	 * The name is stored as given, with no null or "*" handling.
	 */
	public EditType(AbstractRewriter rewriter, String typeName) {
		super(rewriter);
		this.name = typeName;
		this.addColon = true;
	}

	/**
	 * A null return type leaves name null, so getTextEdit inserts an empty string; a void type
	 * uses the rewriter's own spelling of void.
	 */
	public EditType(IRewriter rewriter, IReturnType returnType) {
		super(rewriter);
		if (returnType != null) {
			if (returnType.isVoid()) {
				this.name = rewriter.getVoidType();
			} else {
				this.name = returnType.getName();
			}
		}
		this.addColon = true;
	}

	public EditType(IRewriter rewriter, ITypeDeclaration type) {
		super(rewriter);
		if (type != null) {
			this.name = type.getName();
		}
		this.addColon = true;
	}

	public EditType(IRewriter rewriter, ITypeReference typeReference) {
		super(rewriter);
		this.name = typeReference.getName();
		this.addColon = true;
	}

	public EditType(IRewriter rewriter, Type type) {
		super(rewriter);
		String typeName = type.getFullGenericName();
		// When the rewriter does not use "*" for code assist, a "*" type becomes null, and the
		// annotation is then omitted entirely.
		if (!rewriter.useTypeStarCodeAssist() && typeName.equals("*")) {
			typeName = null;
		}
		this.name = typeName;
		this.addColon = true;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getChildNumber() {
		// A function declaration owner puts the type at child index 3; any other owner, or none,
		// gives 0.
		if (this.targetNode instanceof IBasicFunctionDeclaration) {
			return 3;
		}
		return 0;
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		// With name "int" and the colon on, the insert is " : int"; with the colon off it is
		// "int".
		if (name != null) {
			return new InsertEdit(offset, (addColon ? " : " : "") + this.name);
		} else
			return new InsertEdit(offset, "");
	}

	@Override
	public void addTo(IBasicFunctionDeclaration targetNode) {
		this.targetNode = targetNode;
	}

	@Override
	public void addTo(IVariableDeclaration targetNode) {
		this.targetNode = targetNode;
	}

	@Override
	public boolean hasColon() {
		return addColon;
	}

	@Override
	public void setColon(boolean addColon) {
		this.addColon = addColon;
	}

}
