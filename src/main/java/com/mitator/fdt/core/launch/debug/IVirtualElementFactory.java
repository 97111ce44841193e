/*
 * Creates variables and values from names, types, value strings and child variables; one
 * createValue overload also takes a value presentation index.
 */
package com.mitator.fdt.core.launch.debug;

public interface IVirtualElementFactory {

	public IFDBVariable createVariable(String name, String actualType, IFDBValue virtualValue);

	public IFDBValue createValue(String valueType, String basicValueString, IFDBVariable[] variables);

	public IFDBValue createValue(String valueType, String basicValueString, IFDBVariable[] variables, int valuePresentationIndex);

}
