/*
 * Resolvable node exposing a single primary-expression operand through getExpression.
 */
package com.mitator.fdt.core.dom;

public interface IDeleteNode extends INode, IResolvable{

	public abstract IPrimaryExpression getExpression();

}
