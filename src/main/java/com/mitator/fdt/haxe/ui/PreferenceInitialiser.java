/*
 * Sets the default of the contentAssistAutoImport flag to true and immediately saves the plugin
 * preference store, logging an error to the plugin log if saving fails.
 */
package com.mitator.fdt.haxe.ui;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitialiser extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		// Needs the plugin to have started, since getDefault returns null before start and after
		// stop.
		IPreferenceStore store = HaxeUIPlugin.getDefault().getPreferenceStore();
		store.setDefault("contentAssistAutoImport", true);
		try {
			((IPersistentPreferenceStore) store).save();
		} catch (IOException e) {
			HaxeUIPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, HaxeUIPlugin.PLUGIN_ID, 0, "Error saving initial preferences", e));
		}
	}

}
