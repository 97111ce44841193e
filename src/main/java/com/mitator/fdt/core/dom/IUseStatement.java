/*
 * Use statement node with a name node, which can be referenced and bound to a declaration.
 */
package com.mitator.fdt.core.dom;

public interface IUseStatement extends IStatement, IReferencable,
		IDeclarationBindable {

	public IName getNameNode();
}
