/*
 * Node listing parameters, with a void flag and the void text.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IParameterList extends INode {

	public List<IParameter> getParameter();

	public boolean isVoid();

	public String getVoid();

}
