package com.mitator.fdt.core.abc.model;

import com.mitator.fdt.core.abc.internal.model.unexistant.UnexistantVariableDeclaration;

/**
 * Object interface offering access to the (semantic) representation of a master
 * variable declaration. Variable declarations are master declarations.
 */
public interface MasterVariableDeclaration extends MasterDeclaration,
		VariableDeclaration
{

	/**
	 * A master declaration which can be used as model element.
	 */
	public static MasterVariableDeclaration UNEXISTANT = new UnexistantVariableDeclaration();

}
