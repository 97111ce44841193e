/*
 * If statement exposing its condition, then-statement and else statement.
 */
package com.mitator.fdt.core.dom;

public interface IIfStatement extends IStatement {

	public IExpression getCondition();

	public IStatement getStatement();

	public IStatement getElseStatement();

}
