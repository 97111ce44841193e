package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.IValueCollector;
import com.mitator.fdt.core.settingsTree.IValueDistributor;

import java.util.HashMap;
import java.util.Map;

/**
 * Internal map to store values for the given keys of variables. Used by the
 * settings trees.
 * 
 */
public class Mapper implements IValueDistributor, IValueCollector {

	/**
	 * Keys rely on the variables' equals and hashCode.
	 */
	Map<ISettingsTreeVariable, Object> map = new HashMap<ISettingsTreeVariable, Object>();

	@Override
	public Object getValueFor(final ISettingsTreeVariable variable) {
		Object object = map.get(variable);
		// A stored null cannot be told from a missing entry. Both return the default.
		if (object == null) {
			return variable.getDefaultValue();
		}
		return object;
	}

	@Override
	public void setValueFor(final ISettingsTreeVariable variable,
			final Object object) {
		// Storing null makes later reads return the default.
		map.put(variable, object);
	}
}
