/*
 * Models an AS3 field by passing the name, the parent and optional modifiers straight to the
 * abstract field model, adding no behaviour of its own.
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.AbstractFieldModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Modifier;

public class AS3FieldModel extends AbstractFieldModel {

	public AS3FieldModel(String name, IOuterModelElement parent)
	{
		super(name, parent);
	}
	
	public AS3FieldModel(String name, IOuterModelElement parent, Modifier[] modifier)
	{
		super(name, parent, modifier);
	}

}
