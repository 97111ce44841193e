/*
 * Declares lookup of the nodes that refer to this element, searched within a node scope or a
 * visitable model.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.parser.IASTVisitable;

import java.util.List;

public interface IReferencable {

	List<CommonNode> getReferences(INode scope);

	List<CommonNode> getReferences(IASTVisitable model);

}
