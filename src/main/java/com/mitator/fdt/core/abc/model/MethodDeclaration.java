package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantMethodDeclaration;

/**
 * Object interface offering access to the (semantic) representation of a method
 * declaration.
 */
public interface MethodDeclaration extends MemberFunctionDeclaration
{

	/**
	 * Implicitly static final; one placeholder instance shared by all callers.
	 */
	public static MethodDeclaration UNEXISTANT = new UnexistantMethodDeclaration();

}
