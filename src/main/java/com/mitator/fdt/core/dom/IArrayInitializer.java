/*
 * Resolvable array initializer node giving its expressions directly or through its content node.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IArrayInitializer extends INode, IResolvable {

	List<IExpression> getExpressions();

	IArrayInitialiserContent getArrayInitialiserContent();

}
