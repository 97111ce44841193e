/*
 * Exposes both operand expressions of a relational expression node.
 */
package com.mitator.fdt.core.dom;

public interface IRelationalExpression extends IExpression {
	public IExpression getLeftExpression();

	public IExpression getRightExpression();
}
