/*
 * Return statement node exposing its returned expression and whether one is present.
 */
package com.mitator.fdt.core.dom;

public interface IReturnStatement extends IStatement {

	public boolean hasReturnExpression();

	public IExpression getReturnExpression();

}
