/*
 * Map keyed by launch configurations: each key is stored inside a new `LCWrap`, and each lookup
 * builds a fresh wrapper, so matching depends on `LCWrap`'s `equals` and `hashCode`. Keys that are
 * not `ILaunchConfiguration` give false or null. `entrySet`, `keySet` and `putAll` throw
 * `UnsupportedOperationException`. Extra methods remove or collect entries by original
 * configuration or by project name.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.FDTCorePlugin;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Map keyed by launch configurations, which are wrapped in {@link LCWrap}.
 */
public class LCMap<V> implements Map<ILaunchConfiguration, V> {

	private Map<LCWrap, V> map = new HashMap<LCWrap, V>();

	@Override
	public void clear() {
		map.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		if (key instanceof ILaunchConfiguration) {
			return map.containsKey(new LCWrap((ILaunchConfiguration) key));
		}
		return false;
	}

	@Override
	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	@Override
	public Set<java.util.Map.Entry<ILaunchConfiguration, V>> entrySet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public V get(Object key) {
		if (key instanceof ILaunchConfiguration) {
			return map.get(new LCWrap((ILaunchConfiguration) key));
		}
		return null;
	}

	@Override
	public int hashCode() {
		return map.hashCode();
	}

	@Override
	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public Set<ILaunchConfiguration> keySet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public V put(ILaunchConfiguration key, V value) {
		return map.put(new LCWrap(key), value);
	}

	@Override
	public void putAll(Map<? extends ILaunchConfiguration, ? extends V> m) {
		throw new UnsupportedOperationException();
	}

	@Override
	public V remove(Object key) {
		if (key instanceof ILaunchConfiguration) {
			return map.remove(new LCWrap((ILaunchConfiguration) key));
		}
		return null;
	}

	@Override
	public int size() {
		return map.size();
	}

	@Override
	public Collection<V> values() {
		return map.values();
	}

	/**
	 * A working copy is compared through its original, so this removes the configuration's own
	 * entry and the entries of all its working copies.
	 */
	public void removeOldCopies(ILaunchConfiguration configuration) {
		Set<LCWrap> removable = new HashSet<LCWrap>();
		for (LCWrap wrap : map.keySet()) {
			ILaunchConfiguration launchConfiguration = wrap.launchConfiguration;
			if (launchConfiguration instanceof ILaunchConfigurationWorkingCopy) {
				launchConfiguration = ((ILaunchConfigurationWorkingCopy) launchConfiguration).getOriginal();
			}
			if (configuration.equals(launchConfiguration)) {
				removable.add(wrap);
			}
		}
		// Matches are collected first and removed after the loop, because removing while iterating
		// the key set would fail.
		map.keySet().removeAll(removable);
	}

	public void removeFor(IProject project) {
		Set<LCWrap> removable = new HashSet<LCWrap>();
		collectLCWraps(project, removable);
		map.keySet().removeAll(removable);
	}

	/**
	 * Matching uses each configuration's `PROJECT_NAME` attribute; a configuration whose attribute
	 * can't be read is logged and skipped.
	 */
	private void collectLCWraps(IProject project, Set<LCWrap> target) {
		for (LCWrap wrap : map.keySet()) {
			ILaunchConfiguration launchConfiguration = wrap.launchConfiguration;
			try {
				if (launchConfiguration.getAttribute("PROJECT_NAME", "").equals(project.getName())) {
					target.add(wrap);
				}
			} catch (CoreException e) {
				FDTCorePlugin.log(e);
			}
		}
	}

	public Set<V> getValuesOf(IProject project) {
		// Results go into a set, so a value stored under several matching configurations appears
		// once.
		Set<V> results = new HashSet<V>();
		for (Entry<LCWrap, V> entry : map.entrySet()) {
			ILaunchConfiguration launchConfiguration = entry.getKey().launchConfiguration;
			try {
				if (launchConfiguration.getAttribute("PROJECT_NAME", "").equals(project.getName())) {
					results.add(entry.getValue());
				}
			} catch (CoreException e) {
				FDTCorePlugin.log(e);
			}
		}
		return results;
	}

}
