/*
 * Models a local AS3 variable whose identifier is the inherited one extended by the counter
 * separator and its declaration index. Two variables with the same name but different indices
 * therefore get different identifiers.
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.AbstractVariableModel;
import com.mitator.fdt.core.outermodel.ElementIdentifier;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Type;

public class AS3LocalVariableModel extends AbstractVariableModel implements IAS3LocalVariableModel {

	private int declarationIndex;

	public AS3LocalVariableModel(String name, IOuterModelElement parent, int index)
	{
		super(name, parent);
		declarationIndex = index;
	}

	/**
	 * This constructor leaves declarationIndex at 0, so identifiers built from it end in the
	 * counter separator followed by 0.
	 */
	public AS3LocalVariableModel(String name, IOuterModelElement parent, Type returnType)
	{
		super(name, parent, returnType);
	}

	@Override
	public int getDeclarationIndex()
	{
		return declarationIndex;
	}

	
	@Override
	protected ElementIdentifier createIdentifier()
	{
		String id = super.createIdentifier().getId();
		id += (ElementSeperators.COUNTER.id + declarationIndex);
		return new ElementIdentifier(id);
	}

	@Override
	protected String getElementIdentifierSeperator()
	{
		return ElementSeperators.VARIABLE.id;
	}

	@Override
	protected String getElementTypeName()
	{
		return "AS3LVariable"; //$NON-NLS-1$
	}

}
