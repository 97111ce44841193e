package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantGetterDeclaration;

/**
 *         Object interface offering access to the (semantic) representation of a getter
 *         declaration.
 */
public interface GetterDeclaration extends MemberFunctionDeclaration
{

	/**
	 * Implicitly static final; one placeholder instance shared by all callers.
	 */
	public static GetterDeclaration UNEXISTANT = new UnexistantGetterDeclaration();

}
