/*
 * Models a setter member. It shares the member-function handling of locals and signatures, and
 * supplies only its own separator and element type name.
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;

public class AS3SetterModel extends AbstractAS3MemberFunctionModel implements
		ISetterModel, IAS3HasLocals {

	public AS3SetterModel(String name, IOuterModelElement parent) {
		super(name, parent);
	}

	/**
	 * Forwards the given type and modifiers unchanged to the superclass.
	 */
	public AS3SetterModel(String name, IOuterModelElement parent,
			Type returnType, Modifier[] modifiers) {
		super(name, parent, returnType, modifiers);
	}

	@Override
	protected String getElementIdentifierSeperator() {
		return ElementSeperators.SETTER.id;
	}

	@Override
	protected String getElementTypeName() {
		return "Setter";
	}

}
