/*
 * Offers a string setting as a combo of the constants declared by its string type, with the
 * variable's default value preselected.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.SettingsTreeVariableStringType;

/**
 * String type rendering for the SettingsTree composite GUI.
 */
public class StringComboBox extends AbstractComboBox
{

	public StringComboBox(ISettingsTreeParentBox parent,
			ISettingsTreeVariable variable)
	{
		// The variable's type must be a SettingsTreeVariableStringType and its default a String,
		// or these casts throw ClassCastException.
		super(parent, variable, ((SettingsTreeVariableStringType) variable.getType()).constants, (String) variable
				.getDefaultValue(), false);
	}
}
