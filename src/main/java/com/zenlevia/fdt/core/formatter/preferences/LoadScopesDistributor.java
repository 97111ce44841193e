/*
 * Reads the current value of a formatter preference from a fixed list of preference scopes through
 * the Eclipse preferences service. The getter is chosen by the preference type's value class. The
 * service searches the scopes in array order and falls back to the type's default value when no
 * scope holds the key.
 */
package com.zenlevia.fdt.core.formatter.preferences;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;

public class LoadScopesDistributor implements IValueDistributor {

	private final IScopeContext[] loadScopes;

	public LoadScopesDistributor(IScopeContext[] loadScopes) {
		this.loadScopes = loadScopes;
	}

	@Override
	public Object getValueFor(IFormatterPreference preference) {
		IPreferencesService service = Platform.getPreferencesService();
		var qualifier = preference.getQualifier();
		var key = preference.getKey();
		var valueClass = preference.getType().valueClass();
		var defaultValue = preference.getType().defaultValue();
		if (valueClass == null) throw new UnsupportedOperationException();
		if (valueClass == Integer.class) return service.getInt(qualifier, key, (Integer)defaultValue, loadScopes);
		if (valueClass == Boolean.class) return service.getBoolean(qualifier, key, (Boolean) defaultValue, loadScopes);
		if (valueClass == String.class) return service.getString(qualifier, key, (String)defaultValue, loadScopes);
		// Enums are stored as their constant name, so the default's name is the fallback and the
		// string read back is turned into a constant of the same enum; a name matching no constant
		// makes Enum.valueOf throw IllegalArgumentException.
		if (Enum.class.isAssignableFrom(valueClass)) {
			var enumDefaultValue = (Enum)defaultValue;
			var value = service.getString(qualifier, key, enumDefaultValue.name(), loadScopes);
			return Enum.valueOf(enumDefaultValue.getDeclaringClass(), value);
		}
		throw new UnsupportedOperationException();
	}
}
