package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantNamespaceDeclarations;

/**
 * Object interface offering access to the (semantic) representation of a
 * namespace declaration.
 */
public interface NamespaceDeclaration extends MasterDeclaration, MemberDeclaration
{

	/** Empty namespace declaration wrapping 'null'. */
	public static NamespaceDeclaration UNEXISTANT = new UnexistantNamespaceDeclarations();

	/**
	 * NamespaceDeclaration inherits getNamespaceName twice, from MasterDeclaration and
	 * MemberDeclaration; this adds the URL.
	 */
	String getURL();
}
