/*
 * An edit statement whose left and right expressions are set separately; ASSIGN holds its
 * operator.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditAssignment extends IEditStatement {

	public static final String ASSIGN = "=";

	public void setLeftChild(IEditExpression left);

	public void setRightChild(IEditExpression right);
}
