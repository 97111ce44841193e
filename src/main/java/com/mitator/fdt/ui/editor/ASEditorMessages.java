/*
 * Loads the editor's message bundle once, when the class initialises, and looks up strings in it;
 * a missing key returns the key wrapped in exclamation marks instead of throwing.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ASEditorMessages {

	private static final String RESOURCE_BUNDLE= FDTUIPlugin.ID_PLUGIN + ".editor.ASEditorMessages";//$NON-NLS-1$ 
	private static ResourceBundle fgResourceBundle= ResourceBundle.getBundle(RESOURCE_BUNDLE);

	private ASEditorMessages() {
	}


	public static String getString(String key) {
		try {
			return fgResourceBundle.getString(key);
		} catch (MissingResourceException e) {
			return "!" + key + "!"; //$NON-NLS-2$ //$NON-NLS-1$
		}
	}

	public static ResourceBundle getResourceBundle() {
		return fgResourceBundle;
	}

}
