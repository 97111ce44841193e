package com.mitator.fdt.core.model;

/**
 * Methods to access the name of a module
 */
@Deprecated
public interface IElementName {

	/**
	 * This interface is deprecated, yet implementers must still provide all four accessors.
	 */
	public String getName();

	public String getPackageName();

	public String getFullQualifiedName();

	public boolean isMultiName();

}
