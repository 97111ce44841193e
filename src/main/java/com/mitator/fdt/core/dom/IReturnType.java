/*
 * Return type node reporting whether it is void, its type reference and its name.
 */
package com.mitator.fdt.core.dom;

public interface IReturnType extends INode {

	public boolean isVoid();

	public ITypeReference getTypeReference();

	public String getName();

}
