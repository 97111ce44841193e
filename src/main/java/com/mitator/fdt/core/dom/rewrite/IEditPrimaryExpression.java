/*
 * Primary expression edit built by appending child expression edits.
 */
package com.mitator.fdt.core.dom.rewrite;

public interface IEditPrimaryExpression extends IEditExpression {

  void addExpressionChild(IEditExpression child);
}
