/*
 * Presents an enum variable through AbstractComboBox, offering the enum type's constants as
 * choices and starting from the default value, which must be a String.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.SettingsTreeVariableEnumType;

public class EnumBox extends AbstractComboBox {

	public EnumBox(ISettingsTreeParentBox parent,
			final ISettingsTreeVariable variable) {
		super(
				parent,
				variable,
				((SettingsTreeVariableEnumType) variable.getType()).constants,
				(String) variable.getDefaultValue(), true);
	}

}
