/*
 * Singleton that reads and writes the outline's filter and sort settings in the UI plugin's
 * preference store, under the same keys whose defaults the base class registers. Each getter reads
 * the store on every call, so a setter's change is seen by the next read.
 */
package com.mitator.fdt.ui.views.outline;

import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.runtime.Preferences;

public class ASContentOutlineConfigurationImpl extends
		ASContentOutlineConfiguration {
	/**
	 * Created eagerly when the class loads, so FDTUIPlugin.getDefault() must already return the
	 * plugin the first time this class is touched.
	 */
	private static ASContentOutlineConfigurationImpl fInstance = new ASContentOutlineConfigurationImpl();
	
	public static ASContentOutlineConfigurationImpl getInstance() {
		return fInstance;
	};

	/**
	 * Preferences of the plugin, fetched once in the constructor and used for every read and
	 * write.
	 */
	private Preferences fStore;

	private ASContentOutlineConfigurationImpl() {
		fStore = FDTUIPlugin.getDefault().getPluginPreferences(); 
	};

	public int getSortType() {
		return fStore.getInt("ASContentOutlineConfiguration.SORT_TYPE_ID");
	}

	public boolean getFieldsHidden() {
		return fStore.getBoolean("ASContentOutlineConfiguration.FIELDS_HIDDEN_ID");
	}
	
	public boolean getStaticsHidden() {
		return fStore.getBoolean("ASContentOutlineConfiguration.STATICS_HIDDEN_ID");
	}
	
	public boolean getNonPublicMembersHidden() {
		return fStore.getBoolean("ASContentOutlineConfiguration.NON_PUBLIC_HIDDEN_ID");
	}
	
	public void setFieldsHidden(boolean hidden) {
		fStore.setValue("ASContentOutlineConfiguration.FIELDS_HIDDEN_ID", hidden);
	}

	public void setHideNonPublicMembers(boolean hidden) {
		fStore.setValue("ASContentOutlineConfiguration.NON_PUBLIC_HIDDEN_ID", hidden);
	}

	public void setHideStatics(boolean hidden) {
		fStore.setValue("ASContentOutlineConfiguration.STATICS_HIDDEN_ID", hidden);
	}

	public void setSortType(int sortType) {
		fStore.setValue("ASContentOutlineConfiguration.SORT_TYPE_ID", sortType);
	}
}
