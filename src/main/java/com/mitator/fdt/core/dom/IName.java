/*
 * Node carrying a name, given in full and in short form.
 */
package com.mitator.fdt.core.dom;

public interface IName extends INode {
	
	public String getName();

	public String getShortName();
	
}
