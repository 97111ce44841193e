package com.mitator.fdt.core.dom;

/**
 * Declares nothing new, so every IBasicVariableDeclaration method applies here.
 */
public interface IVariableDeclaration extends IBasicVariableDeclaration {
	//for now has the same functionality as basic variable declaration
}
