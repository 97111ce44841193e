/*
 * Models an AS3 constructor as a member function that can hold locals. The modifier constructor
 * passes null as the return type, and the CONSTRUCTOR separator and the type name "Constructor"
 * set it apart from other members.
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Modifier;

public class AS3ConstructorModel extends AbstractAS3MemberFunctionModel implements IConstructorModel, IAS3HasLocals {
	
	public AS3ConstructorModel(String name, IOuterModelElement parent)
	{
		super(name, parent);
	}
	
	public AS3ConstructorModel(String name, IOuterModelElement parent, Modifier[] modifiers)
	{
		super(name, parent, null, modifiers);
	}

	@Override
	protected String getElementIdentifierSeperator()
	{
		return ElementSeperators.CONSTRUCTOR.id;
	}

	@Override
	protected String getElementTypeName()
	{
		return "Constructor"; //$NON-NLS-1$
	}
	
}
