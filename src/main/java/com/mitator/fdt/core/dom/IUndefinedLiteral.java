/*
 * Marks the undefined literal as a resolvable general literal node.
 */
package com.mitator.fdt.core.dom;

public interface IUndefinedLiteral extends INode, IResolvable, IGeneralLiteral{

}
