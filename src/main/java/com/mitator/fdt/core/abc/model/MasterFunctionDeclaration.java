package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantFunctionDeclaration;

/**
 * Object interface offering access to the (semantic) representation of a master
 * function declaration. Function declarations are master declarations.
 */
public interface MasterFunctionDeclaration extends MasterDeclaration,
		FunctionDeclaration
{

	/**
	 * A master declaration which can be used as model element.
	 */
	public static MasterFunctionDeclaration UNEXISTANT = new UnexistantFunctionDeclaration();

}
