/*
 * A variable declaration node with no initializer and an optional type reference.
 * hasTypeDeclaration and isTyped both test that reference for null, and getType and getTypeBinding
 * read through it.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class VirtualVariableDeclaration extends VirtualDeclarationNode implements INode, IBasicVariableDeclaration {

	protected ITypeReference typeRef;

	public VirtualVariableDeclaration(INode symbol, IName declName, String name, ITypeReference typeRef, boolean local) {
		super(symbol, declName, name, local);
		this.typeRef = typeRef;
	}

	public IExpression getInitializerExpression() {
		return null;
	}

	public ITypeReference getTypeReference() {
		return typeRef;
	}

	public boolean hasTypeDeclaration() {
		if (typeRef != null) {
			return true;
		}
		return false;
	}

	public boolean isFunctionType() {
		return false;
	}

	public Type getType() {
		// Both this method and getTypeBinding dereference typeRef, so isTyped() must be true
		// before calling them.
		return typeRef.getType();
	}

	public Binding getTypeBinding() {
		return typeRef.getDeclarationBinding();
	}

	public boolean isTyped() {
		if (typeRef != null) {
			return true;
		}
		return false;
	}

}
