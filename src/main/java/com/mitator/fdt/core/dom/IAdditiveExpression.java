/*
 * Additive binary expression node that redeclares both operand getters of IBinaryExpression.
 */
package com.mitator.fdt.core.dom;

public interface IAdditiveExpression extends IExpression, IBinaryExpression {

	@Override
	IExpression getLeftExpression();

	@Override
	IExpression getRightExpression();

}
