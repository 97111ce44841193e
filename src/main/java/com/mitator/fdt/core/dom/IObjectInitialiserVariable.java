/*
 * Object initialiser entry giving its name, value expression and key expression.
 */
package com.mitator.fdt.core.dom;

public interface IObjectInitialiserVariable extends INode{

	public String getName();
	
	public IExpression getExpression();
	
	public IExpression getKeyExpression();
}
