/*
 * Resolvable catch-all expression node declaring no members of its own.
 */
package com.mitator.fdt.core.dom;

public interface ICatchAllExpression extends INode, IResolvable {

}
