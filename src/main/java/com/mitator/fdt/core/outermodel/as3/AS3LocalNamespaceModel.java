/*
 * Models a locally declared namespace by reusing the abstract namespace model. It is marked only
 * by the NAMESPACE identifier separator and the type name "AS3LNamespace".
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.AbstractNamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

public class AS3LocalNamespaceModel extends AbstractNamespaceModel implements IAS3LocalNamespaceModel
{

	public AS3LocalNamespaceModel(String name, IOuterModelElement parent)
	{
		super(name, parent);
	}

	@Override
	protected String getElementIdentifierSeperator()
	{
		return ElementSeperators.NAMESPACE.id;
	}

	@Override
	protected String getElementTypeName()
	{
		return "AS3LNamespace"; //$NON-NLS-1$
	}

}
