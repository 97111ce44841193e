package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantConstructorDeclaration;

/**
 * Object interface offering access to the (semantic) representation of a constructor
 * declaration.
 */
public interface ConstructorDeclaration extends MemberFunctionDeclaration
{

	/**
	 * Implicitly static final; one placeholder instance shared by all callers.
	 */
	public static ConstructorDeclaration UNEXISTANT = new UnexistantConstructorDeclaration();

}
