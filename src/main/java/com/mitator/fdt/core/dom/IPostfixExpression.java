/*
 * Postfix expression over one operand, flagged as an increase or a decrease.
 */
package com.mitator.fdt.core.dom;

public interface IPostfixExpression extends IExpression, IStatement {

	public IExpression getExpression();

	public boolean isIncrease();

	public boolean isDecrease();

}
