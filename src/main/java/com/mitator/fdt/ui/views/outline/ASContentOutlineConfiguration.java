package com.mitator.fdt.ui.views.outline;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * ActionScript outline configuration.
 * 
 * 
 */
public abstract class ASContentOutlineConfiguration {
	
	public abstract boolean getFieldsHidden();
	public abstract boolean getStaticsHidden();
	public abstract boolean getNonPublicMembersHidden();
	
	/**
	 * A sort type of 1 sorts members by name, any other value sorts them by
	 * code location.
	 */
	public abstract int getSortType();
	
	/**
	 * Registers the defaults the implementation reads: sort by code location, with fields, statics
	 * and non-public members all shown.
	 */
	public static void initializeDefaults(IPreferenceStore store) {
		store.setDefault("ASContentOutlineConfiguration.SORT_TYPE_ID", 0);
		store.setDefault("ASContentOutlineConfiguration.FIELDS_HIDDEN_ID",
				false);
		store.setDefault("ASContentOutlineConfiguration.STATICS_HIDDEN_ID",
				false);
		store.setDefault(
				"ASContentOutlineConfiguration.NON_PUBLIC_HIDDEN_ID", false);
	}
}
