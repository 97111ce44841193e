/*
 * Expression node with left and right operand expressions, extended by additive and
 * and-expressions.
 */
package com.mitator.fdt.core.dom;

public interface IBinaryExpression extends IExpression {

	IExpression getLeftExpression();

	IExpression getRightExpression();

}
