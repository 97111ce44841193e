/*
 * Base for compiler switches made of one argument; the same array is returned on every call.
 */
package com.mitator.fdt.haxe.core.compiler;

abstract class AbstractSingleValueSwitch implements ICompilerSwitch {

	private String[] values;

	AbstractSingleValueSwitch(String value) {
		this.values = new String[] {value};
	}
	
	public String[] getSwitches() {
		return values;
	}
}
