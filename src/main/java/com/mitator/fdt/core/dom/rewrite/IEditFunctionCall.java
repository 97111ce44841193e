/*
 * Function call statement edit that takes argument expressions and can be inserted into a
 * statement list at an offset.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.IStatementList;

public interface IEditFunctionCall extends IEditStatement,
    IAbsoluteOffsetEditNode {
  public void addParameter(IEditExpression expression);
  
  public void addToOffset(IStatementList statementList, int offset);  
}
