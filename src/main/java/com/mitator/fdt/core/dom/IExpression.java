/*
 * Every expression is also a node, resolvable, and usable as a statement.
 */
package com.mitator.fdt.core.dom;

public interface IExpression extends INode, IResolvable, IStatement {

}
