/*
 * Node holding the expressions of a statement expression list, in order.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IStatementExpressionList extends INode {


	List<IExpression> getExpressions();

}
