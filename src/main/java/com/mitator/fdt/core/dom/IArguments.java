/*
 * Resolvable call-arguments node; event content assist finds it as the cursor's nearest ancestor.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IArguments extends INode, IResolvable {

	List<IExpression> getArguments();

}
