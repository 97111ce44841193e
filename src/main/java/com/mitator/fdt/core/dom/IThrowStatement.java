/*
 * Throw statement node exposing the expression being thrown, with nothing else.
 */
package com.mitator.fdt.core.dom;

public interface IThrowStatement extends IStatement {

	public IExpression getExpression();

}
