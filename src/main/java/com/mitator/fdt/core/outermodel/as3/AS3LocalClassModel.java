/*
 * Models a locally declared class by reusing the abstract class model. It is marked with the CLASS
 * identifier separator and the type name "AS3LClass".
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.AbstractClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

public class AS3LocalClassModel extends AbstractClassModel implements IAS3LocalClassModel
{

	public AS3LocalClassModel(String name, IOuterModelElement parent)
	{
		super(name, parent);
	}

	@Override
	protected String getElementIdentifierSeperator()
	{
		return ElementSeperators.CLASS.id;
	}

	@Override
	protected String getElementTypeName()
	{
		return "AS3LClass"; //$NON-NLS-1$
	}

}
