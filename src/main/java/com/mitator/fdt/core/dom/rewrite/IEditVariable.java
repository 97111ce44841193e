/*
 * Variable edit whose only added member sets an initialiser expression.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditVariable extends IEditNode {
	
	public void setInitialiserExpression(IEditExpression expression);
	
}
