/*
 * A referencable node that also carries its own declaration binding, a reference id and whether it
 * is a declaration.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.binding.Binding;

public interface IReferencableNode extends CommonNode, IReferencable {

	int getNodeReferenceId();

	boolean isBoundSuccessful();

	Binding getDeclarationBinding();

	boolean isDeclaration();

}
