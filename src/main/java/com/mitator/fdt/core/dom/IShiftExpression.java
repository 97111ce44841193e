/*
 * Shift expression node: a binary expression whose two operands are exposed as expressions.
 */
package com.mitator.fdt.core.dom;

public interface IShiftExpression extends IExpression, IBinaryExpression {

	@Override
	public IExpression getLeftExpression();

	@Override
	public IExpression getRightExpression();

}
