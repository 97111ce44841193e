package com.mitator.fdt.core.abc.internal.model.unexistant;

import com.mitator.fdt.core.abc.internal.model.DefaultValue;
import com.mitator.fdt.core.abc.model.MasterVariableDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;

/**
 * Empty package-level variable: the empty master declaration with the type UNEXISTANT, neither
 * constant nor with a default value.
 */
public final class UnexistantVariableDeclaration extends UnexistantMasterDeclaration implements
		MasterVariableDeclaration {

	public QualifiedName getTypeName() {
		return QualifiedName.UNEXISTANT;
	}

	public boolean isConstant() {
		return false;
	}

	public boolean hasDefaultValue() {
		return false;
	}

	/**
	 * Returns the text of DefaultValue.UNEXISTANT even though hasDefaultValue is false.
	 */
	public String getDefaultValue() {
		return DefaultValue.UNEXISTANT.getValueAsString();
	}
}
