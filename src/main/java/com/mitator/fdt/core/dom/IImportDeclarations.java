/*
 * Statement node grouping import declarations into one list.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IImportDeclarations extends INode, IStatement {

	public List<IImportDeclaration> getImports();

}
