/*
 * Models a locally declared interface by reusing the abstract interface model. It is marked only
 * by the INTERFACE identifier separator and the type name "AS3LInterface".
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.AbstractInterfaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

public class AS3LocalInterfaceModel extends AbstractInterfaceModel implements IAS3LocalInterfaceModel
{

	public AS3LocalInterfaceModel(String name, IOuterModelElement parent)
	{
		super(name, parent);
	}

	@Override
	protected String getElementIdentifierSeperator()
	{
		return ElementSeperators.INTERFACE.id;
	}

	@Override
	protected String getElementTypeName()
	{
		return "AS3LInterface"; //$NON-NLS-1$
	}

}
