/*
 * Node listing the type references named in an implements clause.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IImplementsTypes extends INode {

	public List<ITypeReference> getReferences();

}
