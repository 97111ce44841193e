/*
 * Holds formatter preference values in a map, acting both as a collector that records values and
 * as a distributor that hands them back. fromLoadScopes fills a new map by asking a
 * LoadScopesDistributor for every leaf preference of the base group. flush has nothing to write
 * because values stay in the map.
 */
package com.zenlevia.fdt.core.formatter.preferences;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.BackingStoreException;

public class MapValueHandler implements IValueCollector, IValueDistributor {

	private final IFormatterPreferenceGroup base;
	private final Map<IFormatterPreference, Object> targetMap;

	public MapValueHandler(IFormatterPreferenceGroup base, Map<IFormatterPreference, Object> targetMap) {
		this.base = base;
		this.targetMap = targetMap;
	}

	public MapValueHandler(IFormatterPreferenceGroup base) {
		this(base, new HashMap<>());
	}

	@Override
	public void flush() throws BackingStoreException {
		// nothing to do
	}

	@Override
	public void setValueFor(IFormatterPreference preference, Object newValue) {
		targetMap.put(preference, newValue);
	}

	/**
	 * Returns the map itself rather than a copy, so later setValueFor calls show up in it.
	 */
	public Map<IFormatterPreference, Object> getMap(){
		return targetMap;
	}

	public void initByDistributor(IValueDistributor distributor) {
		for (IFormatterPreference preference : base.getAllLeafs()) {
			var value = distributor.getValueFor(preference);
			setValueFor(preference, value);
		}
	}

	@Override
	public Object getValueFor(IFormatterPreference preference) {
		// Checking containsKey instead of testing for null means an explicitly stored null is
		// returned as null rather than replaced by the type's default.
		if (targetMap.containsKey(preference)) return targetMap.get(preference);
		return preference.getType().defaultValue();
	}

	public static Map<IFormatterPreference, Object> fromLoadScopes(IScopeContext[] loadScopes, IFormatterPreferenceGroup base) {
		var collector = new MapValueHandler(base);
		var distributor = new LoadScopesDistributor(loadScopes);
		collector.initByDistributor(distributor);
		return collector.getMap();
	}
}
