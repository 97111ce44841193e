/*
 * Assignment node that is both an expression and a statement, with left and right operands and the
 * operator text.
 */
package com.mitator.fdt.core.dom;

public interface IAssignment extends IExpression, IStatement {

	IExpression getLeftChild();

	IExpression getRightChild();

	String getOperator(); // possible models: (some or all)
	                                      // +=, -=, *=, /=, %=, &=, |=, ^=, <<=, >>=, >>>=

}
