/*
 * Basic function declaration that can also stand as a statement.
 */
package com.mitator.fdt.core.dom;

public interface IFunctionDeclaration extends IBasicFunctionDeclaration,
		IStatement {

}
