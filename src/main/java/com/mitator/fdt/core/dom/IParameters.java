/*
 * Parameters node that gives both the list node and its parameters directly.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface IParameters extends INode {

	public IParameterList getParameterList();

	/** Most compatible */
	public List<IParameter> getParameter();

}
