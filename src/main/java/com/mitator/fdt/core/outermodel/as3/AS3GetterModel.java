/*
 * Models an AS3 getter as a member function that can hold locals, optionally built with a return
 * type and modifiers. It differs from other members only by its GETTER identifier separator and
 * the type name "Getter".
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;

public class AS3GetterModel extends AbstractAS3MemberFunctionModel implements IGetterModel, IAS3HasLocals {
	
	public AS3GetterModel(String name, IOuterModelElement parent)
	{
		super(name, parent);
	}
	
	public AS3GetterModel(String name, IOuterModelElement parent, Type returnType, Modifier[] modifier)
	{
		super(name, parent, returnType, modifier);
	}

	@Override
	protected String getElementIdentifierSeperator()
	{
		return ElementSeperators.GETTER.id;
	}

	@Override
	protected String getElementTypeName()
	{
		return "Getter"; //$NON-NLS-1$
	}
	
}
