/*
 * Initialiser part of a for loop, with accessors for variable declarations and a statement list.
 */
package com.mitator.fdt.core.dom;

public interface IForInit extends INode {

	IVariableDeclarations getVariableDeclarations();

	IStatementList getStatementList();

}
