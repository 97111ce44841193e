/*
 * Return statement edit whose returned value is set as an expression edit.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditReturnStatement extends IEditStatement {

	public void setExpression(IEditExpression expression);

}
