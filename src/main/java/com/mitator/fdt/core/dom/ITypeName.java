/*
 * Name node of a type that can also report the nodes referring to it.
 */
package com.mitator.fdt.core.dom;

public interface ITypeName extends IName, IReferencable{

	@Override
	String getShortName();
}
