/*
 * For-in loop exposing its var flag, variable name and type reference, the iterated expression,
 * and the body.
 */
package com.mitator.fdt.core.dom;

public interface IForInStatement extends IStatement, ILoop, IForLoop {

	public boolean hasVar();

	public String getVariableName();

	public ITypeReference getTypeReference();

	public IExpression getExpression();

	public IStatement getStatement();

}
