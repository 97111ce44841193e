/*
 * Holds one method signature record: parameter count and type values, return type, name, flags,
 * optional parameter details in OptionInfo, and parameter names.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class MethodInfo {

	public int paramCount;
	public int returnType;
	public int[] paramType;
	public int name;
	public int flags;
	public OptionInfo options;
	public int[] paramNames;
}
