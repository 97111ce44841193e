/*
 * Buffers property edits in memory over another IMobilePropertiesHandler. getValue reads through
 * to it once and caches the result, while setValue only records the value. flush pushes every
 * buffered value down, flushes the underlying handler and empties the buffer, and reset discards
 * the buffer. setDefaults buffers the underlying defaults for the given properties.
 */
package com.mitator.fdt.core.internal.launch.properties;

import com.mitator.fdt.core.launch.properties.IMobilePropertiesHandler;
import com.mitator.fdt.core.launch.properties.IMobileProperty;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.resources.IProject;

public class MobilePropertiesHandlerWorkingCopy implements
		IMobilePropertiesHandler {
	/**
	 * Holds values that were read as well as values that were set, until flush or reset clears it.
	 */
	Map<IMobileProperty, Object> valueMap = new HashMap<IMobileProperty, Object>();
	IMobilePropertiesHandler directHandler;
	Collection<? extends IMobileProperty> properties;

	public MobilePropertiesHandlerWorkingCopy(IMobilePropertiesHandler directHandler, Collection<? extends IMobileProperty> properties) {
		this.directHandler = directHandler;
		this.properties = properties;
	}
	
	@Override
	public <T> T getValue(IMobileProperty property, Class<T> type) {
		checkType(property, type);
		Object value = valueMap.get(property);
		// A null from the underlying handler is cached as null, so the next call reads it again.
		if(value == null) {
			value = directHandler.getValue(property, type);
			valueMap.put(property, value);
		}
		return type.cast(value);
	}

	@Override
	public void setValue(IMobileProperty property, Object value) {
		// The value's runtime class must equal the property type exactly, so a subclass is
		// rejected.
		checkType(property, value.getClass());
		valueMap.put(property, value);
	}

	private void checkType(IMobileProperty property, Class<?> type) {
		if(!property.getType().equals(type)) {
			throw new IllegalArgumentException("Property type and type must be the same.");
		}
	}
	
	@Override
	public void flush() {
		// Writes every cached entry, including values that were only read.
		for (Entry<IMobileProperty, Object> entry : valueMap.entrySet()) {
			directHandler.setValue(entry.getKey(), entry.getValue());
		}
		directHandler.flush();
		// Cleared after the flush so that later reads fetch fresh values.
		valueMap.clear();
	}

	@Override
	public void reset() {
		valueMap.clear();
	}

	@Override
	public void setDefaults() {
		for (IMobileProperty mp : properties) {
			setDefaultOf(mp);
		}
	}

	@Override
	public void setDefaultOf(IMobileProperty mp) {
		// Goes through setValue, so the default is type-checked and only buffered until flush.
		setValue(mp, directHandler.getDefaultValue(mp, mp.getType()));
	}

	@Override
	public <T> T getDefaultValue(IMobileProperty property, Class<T> type) {
		return directHandler.getDefaultValue(property, type);
	}

	@Override
	public IProject getProject() {
		return directHandler.getProject();
	}
}
