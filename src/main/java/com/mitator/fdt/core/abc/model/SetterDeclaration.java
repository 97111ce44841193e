package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantSetterDeclaration;

/**
 * Object interface offering access to the (semantic) representation of a setter
 * declaration.
 */
public interface SetterDeclaration extends MemberFunctionDeclaration
{

	/**
	 * Implicitly static final; one placeholder instance shared by all callers.
	 */
	public static SetterDeclaration UNEXISTANT = new UnexistantSetterDeclaration();

}
