/*
 * Modifiable node whose modifiers are exposed as one IModifiers node.
 */
package com.mitator.fdt.core.dom;

public interface IFieldDeclaration extends INode, IModificable {
	public IModifiers getModifiers();
}
