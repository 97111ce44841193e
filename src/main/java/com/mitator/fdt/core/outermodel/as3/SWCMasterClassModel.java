package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.IOuterModelElement;

/**
 * Master class read from a compiled library (SWC) rather than from source. It is built like a
 * source master class and differs only in kind, so callers can tell library classes apart.
 */
public class SWCMasterClassModel extends AS3MasterClassModel {

	public SWCMasterClassModel(String name, IOuterModelElement parent)
	{
		super(name, parent);
	}

	@Override
	protected String getElementTypeName()
	{
		return "SWCMClass"; //$NON-NLS-1$
	}

}
