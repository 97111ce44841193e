/*
 * Resolves to the user name from the user.name system property. If the core plugin preference
 * OVERRIDE_SYSTEM_USER is set, the stored OVERRIDE_SYSTEM_USERNAME value is used instead.
 */
package com.mitator.fdt.internal.ui.editor.template.resolvers;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver;

import org.eclipse.core.runtime.Preferences;

public class UserResolver extends AbstractResolver {

	private static final String PATTERN = "user";

	public UserResolver() {
		super(PATTERN, "Name of the User");
	}
	
	public String resolve() {
		String result = System.getProperty("user.name");
		Preferences store = FDTCorePlugin.getDefault().getPluginPreferences();
		// Preferences.getBoolean returns false for an unset key, so by default the system user
		// name is kept.
		if(store.getBoolean("com.mitator.fdt.core.OVERRIDE_SYSTEM_USER"))
			result = store.getString("com.mitator.fdt.core.OVERRIDE_SYSTEM_USERNAME");
		return result;
	}	
}
