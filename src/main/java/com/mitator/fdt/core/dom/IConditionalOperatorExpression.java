/*
 * Base for conditional-and and conditional-or nodes, giving the left and right operands.
 */
package com.mitator.fdt.core.dom;

public interface IConditionalOperatorExpression extends IExpression {

	IExpression getLeftExpression();

	IExpression getRightExpression();

}
