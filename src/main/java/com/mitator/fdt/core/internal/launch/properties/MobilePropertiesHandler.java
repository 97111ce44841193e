/*
 * Stores mobile properties in the project's preference node, keyed by each property's id for the
 * definition's device type, so each device type keeps its own values. Reads fall back to the
 * property's default computed for the project, writes go to the node, and flush persists them.
 * Only String, Boolean and Integer are handled; reset, setDefaults and setDefaultOf always throw.
 */
package com.mitator.fdt.core.internal.launch.properties;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.properties.IMobileDefinition;
import com.mitator.fdt.core.launch.properties.IMobilePropertiesHandler;
import com.mitator.fdt.core.launch.properties.IMobileProperty;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.IProject;
import org.osgi.service.prefs.Preferences;

public class MobilePropertiesHandler implements IMobilePropertiesHandler {

	IProject project;
	IMobileDefinition mobileDefinition;
	Preferences preferences;
	
	public MobilePropertiesHandler(IProject project, IMobileDefinition mobileDefinition) {
		this.project = project;
		this.mobileDefinition = mobileDefinition;
		// The preference node is fetched once here and shared by every later read and write.
		preferences = getFP().getProjectPreferences();
		}
	
	private IFlashProject getFP() {
		return project.getAdapter(IFlashProject.class);
	}

	@Override
	public <T> T getValue(IMobileProperty property, Class<T> type) {
		// The id is derived from the device type's enum constant name.
		String id = property.getId(mobileDefinition.getDeviceType().name());
		if(type == String.class) {
			return type.cast(preferences.get(id, getDefaultValue(property, String.class)));
		} else if(type == Boolean.class) {
			return type.cast(preferences.getBoolean(id, getDefaultValue(property, Boolean.class)));
		} else if(type == Integer.class) {
			return type.cast(preferences.getInt(id, getDefaultValue(property, Integer.class)));
		}
		// Reached for any type other than String, Boolean or Integer.
		throw new IllegalArgumentException(type+" not supported.");
	}
	
	@Override
	public <T> T getDefaultValue(IMobileProperty property, Class<T> type) {
		return type.cast(property.getDefaultValue(getFP()));
	}
	
	@Override
	public void setValue(IMobileProperty property, Object value) {
		String id = property.getId(mobileDefinition.getDeviceType().name());
		// Dispatches on the property's declared type, so the value must be an instance of that
		// type or the cast throws.
		Class<?> type = property.getType();
		if(type == String.class) {
			preferences.put(id, (String) value);
		} else if(type == Boolean.class) {
			preferences.putBoolean(id, (Boolean) value);
		} else if(type == Integer.class) {
			preferences.putInt(id, (Integer) value);
		} else {
			throw new IllegalArgumentException(type+" not supported.");
		}
	}
	
	@Override
	public void flush() {
		try {
			// A failure to persist is logged, not thrown.
			preferences.flush();
		} catch (Exception e) {
			FDTCorePlugin.log(e);
		}
	}
	
	@Override
	public void reset() {
		throw new UnsupportedOperationException();
	}
	@Override
	public void setDefaults() {
		throw new UnsupportedOperationException();
	}
	@Override
	public void setDefaultOf(IMobileProperty mp) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IProject getProject() {
		return project;
	}
}
