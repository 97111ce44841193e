package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantFieldDeclaration;

/**
 * Object interface offering access to the (semantic) representation of a field
 * declaration.
 */
public interface FieldDeclaration extends MemberDeclaration, VariableDeclaration
{

	/** Empty field declaration wrapping 'null'. */
	public static FieldDeclaration UNEXISTANT = new UnexistantFieldDeclaration();

}
