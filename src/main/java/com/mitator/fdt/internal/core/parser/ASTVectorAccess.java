/*
 * A node whose optional child 0 is a type reference. It is used as the generic parameter of
 * ASTTypeReference and gets its own type from that reference.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IVectorAccess;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ASTVectorAccess extends SimpleNode implements IVectorAccess {
	public ASTVectorAccess(int id) {
		super(id);
	}

	public ASTVectorAccess(AbstractParser p, int id) {
		super(p, id);
	}

	@Deprecated
	public ITypeDeclaration getTypeDeclaration() {
		return null;
	}

	public boolean isTyped() {
		return true;
	}

	public Binding getTypeBinding() {
		return getType().getBinding();
	}

	/**
	 * Expects child 0 to be a type reference; getTypeReference returns null when it is missing.
	 */
	public Type getType() {
		return getTypeReference().getType();
	}

	public ITypeReference getTypeReference() {
		if (getChildCount() == 0) {
			return null;
		}

		INode node = getChild(0);
		if (node instanceof ITypeReference) {
			return (ITypeReference) node;
		} else {
			return null;
		}
	}

}
