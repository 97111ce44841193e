/*
 * Node that is both expression and statement, holding a condition and left and right branches.
 */
package com.mitator.fdt.core.dom;

// aka statement-level ifelse statement
public interface IConditionalExpression extends IExpression, IStatement {

	IExpression getCondition();

	IExpression getLeftChild();

	IExpression getRightChild();

}
