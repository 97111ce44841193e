/*
 * Unary expression that is also usable as a statement, exposing its operand and operator category
 * flags.
 */
package com.mitator.fdt.core.dom;

public interface IUnaryExpression extends IExpression, IStatement {

	public IExpression getExpression();

	public boolean isBooleanOperator();

	public boolean isIncrease();

	public boolean isDecrease();
}
