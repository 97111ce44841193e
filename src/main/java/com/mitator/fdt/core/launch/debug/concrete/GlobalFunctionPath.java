/*
 * Data holder naming a package-level function, its package and whether it is local.
 */
package com.mitator.fdt.core.launch.debug.concrete;

public class GlobalFunctionPath extends FunctionPath {
	
	public GlobalFunctionPath() {
		super();
	}

	public String functionPackageName;
	public String functionName;
	public Boolean localFunction;
}
