/*
 * Node listing the type references named in an extends clause.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IExtendsTypes extends INode {

	public List<ITypeReference> getReferences();

}
