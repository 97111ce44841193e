/*
 * Statement node grouping several variable declarations that are made together.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IVariableDeclarations extends INode, IStatement {

	List<IBasicVariableDeclaration> getVariableDeclarations();

}
