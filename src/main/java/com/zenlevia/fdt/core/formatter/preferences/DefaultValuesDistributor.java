/*
 * Distributor created with load scopes that, as written, answers every preference with its type's
 * default value, whatever the scopes hold.
 */
package com.zenlevia.fdt.core.formatter.preferences;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IScopeContext;

public class DefaultValuesDistributor extends LoadScopesDistributor {

  
  public DefaultValuesDistributor(IScopeContext[] loadScopes) {
    super(loadScopes);
  }

  public Object getValueFor(IFormatterPreference preference) {
        Platform.getPreferencesService();
        preference.getQualifier();
        preference.getKey();
        preference.getType().valueClass();
        return preference.getType().defaultValue();
  }

}
