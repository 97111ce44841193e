/*
 * While loop node exposing its condition and its body statement.
 */
package com.mitator.fdt.core.dom;

public interface IWhileStatement extends IStatement, ILoop {

	public IExpression getCondition();

	@Override
	public IStatement getStatement();
}
