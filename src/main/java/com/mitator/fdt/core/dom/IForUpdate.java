/*
 * Node holding the list of update expressions of a for loop.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IForUpdate extends INode {

	public List<IExpression> getExpressions();

}
