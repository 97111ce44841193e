/*
 * Variable declaration for a parameter, with a flag for rest parameters.
 */
package com.mitator.fdt.core.dom;

public interface IParameter extends IVariableDeclaration {

	public boolean isRestParameter();

}
