/*
 * Writes formatter preference values into a single save scope, choosing the put method by the
 * preference type's value class. Enums are stored by constant name, which is how
 * LoadScopesDistributor reads them back.
 */
package com.zenlevia.fdt.core.formatter.preferences;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.BackingStoreException;

public class SaveScopeCollector implements IValueCollector {

	private final IScopeContext saveScope;
	private final String qualifier;

	public SaveScopeCollector(IScopeContext saveScope, String qualifier) {
		this.saveScope = saveScope;
		this.qualifier = qualifier;
	}

	@Override
	public void setValueFor(IFormatterPreference preference, Object newValue) {
		// Each value goes into the node named by the preference's own qualifier, not the qualifier
		// given to the constructor.
		IEclipsePreferences node = saveScope.getNode(preference.getQualifier());
		var key = preference.getKey();
		var valueClass = preference.getType().valueClass();
		if (valueClass == null) throw new UnsupportedOperationException();
		if (valueClass == Integer.class) node.putInt(key, (Integer)newValue);
		else if (valueClass == Boolean.class) node.putBoolean(key, (Boolean)newValue);
		else if (valueClass == String.class) node.put(key, (String)newValue);
		else if (Enum.class.isAssignableFrom(valueClass)) node.put(key, ((Enum)newValue).name());
	}

	@Override
	public void flush() throws BackingStoreException {
		// Only the node for the qualifier passed to the constructor is flushed here; setValueFor
		// calls that reach nodes under other qualifiers are not flushed by this call.
		IEclipsePreferences node = saveScope.getNode(qualifier);
		node.flush();
	}
}
