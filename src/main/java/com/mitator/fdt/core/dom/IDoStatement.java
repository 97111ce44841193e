/*
 * Statement and loop node exposing its condition expression and body.
 */
package com.mitator.fdt.core.dom;

public interface IDoStatement extends IStatement, ILoop {

	public abstract IExpression getCondition();

	public abstract IStatement getStatement();

}
