/*
 * Resolvable node for vector access, carrying a type reference.
 */
package com.mitator.fdt.core.dom;

public interface IVectorAccess extends INode, IResolvable{

	ITypeReference getTypeReference();
}
