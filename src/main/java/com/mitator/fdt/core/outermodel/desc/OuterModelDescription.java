/*
 * Matches any outer-model element by exact name; a null element never matches, and name() sets the
 * name and returns this for chaining.
 */
package com.mitator.fdt.core.outermodel.desc;

import com.mitator.fdt.core.outermodel.IOuterModelElement;

public class OuterModelDescription implements IOuterModelDescription
{

	private String name;

	public boolean matches(IOuterModelElement model)
	{
		if (model == null)
		{
			return false;
		}
		if (model.getName().equals(name))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public OuterModelDescription name(String name)
	{
		this.name = name;
		return this;
	}

}
