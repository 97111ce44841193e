package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantInterfaceDeclaration;

/**
 * Object interface offering access to the (semantic) representation of an interface
 * declaration.
 */
public interface InterfaceDeclaration extends TypeDeclaration
{

	/** Placeholder interface declaration which can be used in model. */
	public static InterfaceDeclaration UNEXISTANT = new UnexistantInterfaceDeclaration();

}
