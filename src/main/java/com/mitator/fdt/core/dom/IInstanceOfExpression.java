/*
 * Expression exposing its primary-expression operand through getExpression.
 */
package com.mitator.fdt.core.dom;

public interface IInstanceOfExpression extends IExpression {

	public IPrimaryExpression getExpression();

}
