/*
 * Models a class method. It reuses the shared member-function logic for locals and signature
 * comparison, and supplies only its separator and type name.
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;

public class AS3MethodModel extends AbstractAS3MemberFunctionModel implements
		IMethodModel, IAS3HasLocals {

	public AS3MethodModel(String name, IOuterModelElement parent) {
		super(name, parent);
	}

	/**
	 * Passes the type and modifiers straight to the superclass constructor.
	 */
	public AS3MethodModel(String name, IOuterModelElement parent, Type typeName,
			Modifier[] modifier) {
		super(name, parent, typeName, modifier);
	}

	@Override
	protected String getElementIdentifierSeperator() {
		return ElementSeperators.METHOD.id;
	}

	@Override
	protected String getElementTypeName() {
		return "Method";
	}

}
