/*
 * Expression node exposing a left and a right operand expression.
 */
package com.mitator.fdt.core.dom;

public interface IEqualityExpression extends IExpression {

	public abstract IExpression getLeftExpression();

	public abstract IExpression getRightExpression();

}
