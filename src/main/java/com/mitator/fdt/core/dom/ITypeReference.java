/*
 * Type reference that reports whether it is fully qualified and what its generic reference is.
 */
package com.mitator.fdt.core.dom;

public interface ITypeReference extends IBasicTypeReference {

	boolean isFullyQualified();

	ITypeReference getGenericReference();

}
