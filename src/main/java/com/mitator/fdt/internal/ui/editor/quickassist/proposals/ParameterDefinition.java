/*
 * A mutable pair of a parameter name and its type binding, passed as a list to the factory's
 * method-proposal overload.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.outermodel.binding.Binding;

public class ParameterDefinition
{	
	public Binding typeBinding; 
	public String name; 
	
	public ParameterDefinition(Binding type, String name)
	{
		this.typeBinding = type;
		this.name = name;
	}
}
