/*
 * Holds one entry of a MethodBodyInfo exception table as five raw int fields filled in by whatever
 * reads the ABC data.
 */
package com.mitator.fdt.core.abc.internal.structure;

public class ExceptionInfo {

	public int from;
	public int to;
	public int target;
	public int excType;
	public int varName;
}
