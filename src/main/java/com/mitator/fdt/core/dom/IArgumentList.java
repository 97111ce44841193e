/*
 * Resolvable list of call argument expressions; a child's index in it is the argument position.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IArgumentList extends INode, IResolvable {

	List<IExpression> getArguments();
}
