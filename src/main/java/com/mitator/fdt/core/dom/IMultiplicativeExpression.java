/*
 * Binary expression exposing its left and right operand expressions.
 */
package com.mitator.fdt.core.dom;

public interface IMultiplicativeExpression extends IExpression,
		IBinaryExpression {

	public IExpression getLeftExpression();

	public IExpression getRightExpression();

}
