/*
 * Node holding the element expressions inside an array initializer.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IArrayInitialiserContent extends INode {

	List<IExpression> getExpressions();

}
