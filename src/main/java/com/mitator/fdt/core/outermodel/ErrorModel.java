/*
 * Variable-shaped model for an error entry. Its identifier uses the error separator plus a
 * declaration index, and it reports no constant flag or default value.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.as3.ElementSeperators;

public class ErrorModel extends AbstractVariableModel {

	private int declarationIndex;

	public ErrorModel(String name, IOuterModelElement parent, int index) {
		super(name, parent);
		declarationIndex = index;
	}

	@Override
	protected ElementIdentifier createIdentifier() {
		String id = super.createIdentifier().getId();
		// Appending the counter code and the declaration index gives error models that share a
		// name different ids.
		id += ElementSeperators.COUNTER.id + declarationIndex;
		return new ElementIdentifier(id);
	}

	@Override
	protected String getElementIdentifierSeperator() {
		return ElementSeperators.ERROR.id;
	}

	@Override
	protected String getElementTypeName() {
		return "ErrorModel";
	}

	public int getDeclarationIndex() {
		return declarationIndex;
	}

	@Override
	public boolean isConstant() {
		return false;
	}

	@Override
	public String getDefaultValue() {
		return null;
	}

}
