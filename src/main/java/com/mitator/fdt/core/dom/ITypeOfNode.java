/*
 * Resolvable node wrapping the primary expression it applies to.
 */
package com.mitator.fdt.core.dom;

public interface ITypeOfNode extends INode, IResolvable {
	IPrimaryExpression getExpression();
}
