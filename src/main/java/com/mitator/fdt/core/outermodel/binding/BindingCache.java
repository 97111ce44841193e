package com.mitator.fdt.core.outermodel.binding;

import com.mitator.fdt.core.outermodel.ElementIdentifier;
import com.mitator.fdt.internal.core.ClearableCache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Shares the bindings made for masters by package and name, so the many types of a compiled
 * library that name one master use one binding.
 */
public enum BindingCache implements ClearableCache {
	INSTANCE;

	private volatile ConcurrentMap<String, Binding> masterBindings = new ConcurrentHashMap<String, Binding>(
			10000);

	/**
	 * The binding to the master with the given package ("" or null for the top level) and name.
	 */
	public Binding getMasterBinding(String packageName, String name) {
		String key = (packageName == null || packageName.length() == 0) ? name : packageName + "." + name; //$NON-NLS-1$
		ConcurrentMap<String, Binding> map = masterBindings;
		Binding result = map.get(key);
		if (result == null) {
			result = new Binding(ElementIdentifier.createForMaster(packageName, name));
			Binding present = map.putIfAbsent(key, result);
			if (present != null) {
				result = present;
			}
		}
		return result;
	}

	public void clear() {
		// A new map, so callers reading the old one are not disturbed.
		masterBindings = new ConcurrentHashMap<String, Binding>(10000);
	}

}
