/*
 * Resolvable array element access node exposing its inner expression.
 */
package com.mitator.fdt.core.dom;

public interface IArrayElementAccess extends INode, IResolvable {

	IExpression getExpression();
}
