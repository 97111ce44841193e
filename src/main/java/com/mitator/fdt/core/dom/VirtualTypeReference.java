/*
 * Presents an outer-model Type as an ITypeReference. The constructor passes the type's full name
 * and binding to the base declaration node, and every name query is then answered from the stored
 * Type.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.Type;

public class VirtualTypeReference extends VirtualDeclarationNode implements ITypeReference {

	private Type type;

	public VirtualTypeReference(IName node, Type type) {
		super(node, node, type.getFullTypeName(), true);
		this.type = type;
		setDeclarationBinding(type.getBinding());
	}

	public String getFullName() {
		return type.getFullTypeName();
	}

	public ITypeReference getGenericReference() {
		return null;
	}

	public String getPackageName() {
		return type.getPackageName();
	}

	public String getQualifiedName() {
		return type.getFullTypeName();
	}

	public Type getType() {
		return type;
	}

	public String getTypeName() {
		return type.getName();
	}

	public boolean isFullyQualified() {
		// True when the short name differs from the full name, e.g. "C" versus "a.b.C" gives true,
		// while identical strings give false.
		return !type.getName().equals(type.getFullTypeName());
	}

	public String getShortName() {
		return type.getName();
	}

}
