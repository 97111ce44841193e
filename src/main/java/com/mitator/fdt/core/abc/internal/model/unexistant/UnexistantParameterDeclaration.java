/*
 * Placeholder parameter with an empty name, QualifiedName.UNEXISTANT as its type and no default
 * value.
 */
package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.model.ParameterDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;

@SuppressWarnings("deprecation")
public class UnexistantParameterDeclaration implements ParameterDeclaration {

	@Override
	public String getName() {
		return "";
	}

	@Override
	public QualifiedName getType() {
		return QualifiedName.UNEXISTANT;
	}

	@Override
	public boolean hasDefaultValue() {
		return false;
	}

	/**
	 * An empty string here; hasDefaultValue, which returns false, is what tells that no default
	 * exists.
	 */
	@Override
	public String getDefaultValue() {
		return "";
	}

}
