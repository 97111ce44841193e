/*
 * Fills the default scope of the "com.mitator.fdt.core" node when Eclipse initialises plugin
 * defaults. It writes false or true flags for build logging, multicore use, template user
 * override, linked libraries and code style, plus paths of Flash tools found by FlashEnviroment.
 * When the Flash home is a CS3 install, it also writes a core-library properties text in the form
 * AbstractCoreLibraryPreferenceStrategy parses. The call order matters:
 * initPathesReferencesPreferences must run before initCoreLibraryPreferences, which reads
 * P_FLASH_HOME back from the same node. Problem-configuration defaults go to the separate
 * "com.mitator.fdt.core.problems" node.
 */
package com.mitator.fdt.internal.core.preferences;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.util.os.FlashEnviroment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.osgi.service.prefs.Preferences;

public class CorePreferenceInitialiser extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		Preferences store = new DefaultScope().getNode("com.mitator.fdt.core");

		initFlashBasePreferences(store);
		initTemplateBasePreferences(store);
		initPathesReferencesPreferences(store);
		initCoreLibraryPreferences(store);
		initProblemConfigurationStoragePreferences();
		initMiscPreferences(store);
		initCodeStylePreferences(store);
	}

	private void initMiscPreferences(Preferences store) {

		store.putBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.ENABLE_WORKING_IN_LINKED_LIBRARIES",
				false);
		store.putBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.IGNORE_LOWERCASE_FILES", false);
		store.putBoolean("ENABLE_FORMAT_SWC_CODE", false);
	}

	private void initCodeStylePreferences(Preferences store) {
		store.putBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.USE_EXPLIZIT_GETTERS_SETTER_IN_AS3",
				true);
		store.putBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.USE_STAR_IN_CODE_ASSIST", true);

	}

	private void initFlashBasePreferences(Preferences store) {
		store.putBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.LOG_FULL_BUILD", false);
		store.putBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.LOG_INCREMENTAL_BUILD", false);
		store.putBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.LOG_DETAIL_BUILD", false);
		store.putBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.CREATE_BOM", false);

		store.putBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.MULTICORE_ENABLED", false);
		store.putBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.MULTICORE_AUTOMATIC_COUNT", true);
		// Written as 0 while MULTICORE_AUTOMATIC_COUNT defaults to true.
		store.putInt("com.mitator.fdt.core.preferences.FlashBasePreferences.MULTICORE_USER_COUNT", 0);

	}

	private void initTemplateBasePreferences(Preferences store) {
		store.putBoolean("com.mitator.fdt.core.OVERRIDE_SYSTEM_USER", false);
		// An empty username default, paired with the override flag set to false.
		store.put("com.mitator.fdt.core.OVERRIDE_SYSTEM_USERNAME", "");
	}

	private void initPathesReferencesPreferences(Preferences store) {
		// Each tool path defaults to the empty string when FlashEnviroment returns null, so the
		// key always exists in the default scope.
		String defaultPath = "";

		File path = FlashEnviroment.getInstallDirectory();
		if (path != null) {
			defaultPath = path.getAbsolutePath();
		}
		store.put("P_FLASH_HOME", defaultPath);

		// Reset before each lookup so a missing tool does not inherit the previous tool's path.
		defaultPath = "";

		path = FlashEnviroment.getFlashEXE();
		if (path != null) {
			defaultPath = path.getAbsolutePath();
		}
		store.put("P_FLASH_IDE", defaultPath);

		defaultPath = "";

		path = FlashEnviroment.getASOPath();
		if (path != null) {
			defaultPath = path.getAbsolutePath();
		}
		store.put("P_ASO_PATH", defaultPath);

		defaultPath = "";
		path = FlashEnviroment.getDebugPlayerEXE();
		if (path != null) {
			defaultPath = path.getAbsolutePath();
		}
		store.put("P_FLASH_PLAYER", defaultPath);
	}

	private void initCoreLibraryPreferences(Preferences pluginStore) {
		// Fetched anew from the default scope under the same node name that pluginStore was
		// obtained from.
		Preferences store = new DefaultScope().getNode("com.mitator.fdt.core");

		try {
			IPathVariableManager pathVariableManager = FDTCorePlugin.getWorkspace().getPathVariableManager();

			// Create AS3 library
			{
				// Reads the value written by initPathesReferencesPreferences, falling back to the
				// empty string, which never matches the suffix test.
				String flashHome = pluginStore.get("P_FLASH_HOME", "");
				// The suffix test is case-sensitive and exact. For example, "C:\Program
				// Files\Adobe\Adobe Flash CS3" matches, but the same path with a trailing
				// separator does not.
				if (flashHome.endsWith("Adobe Flash CS3")) {
					IPath as3Path = new Path(flashHome);
					// Registers the workspace path variable CS3. The library path stored below is
					// the bare "CS3", which detectors resolve through the path variable manager.
					pathVariableManager.setValue("CS3", as3Path);
				}
				// If setValue threw a CoreException, control has already left the block, so no
				// default library refers to an unset variable.
				if (flashHome.endsWith("Adobe Flash CS3")) {
					Properties pAS3 = new Properties();
					pAS3.setProperty("CS3", "CS3");
					pAS3.setProperty("CS3--Type", "Flash CS3");
					// Marks CS3 as the selected library under the key getLibraryKeys skips.
					pAS3.setProperty("com.mitator.fdt.core.__SELECTED_LIB_AS3__", "CS3");
					ByteArrayOutputStream outAS3 = new ByteArrayOutputStream();
					pAS3.store(outAS3, "");
					String propAS3 = outAS3.toString();
					store.put("CORE_PROPERTY_STRING_AS3", propAS3);
					outAS3.close();
				}
			}
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		} catch (IOException e) {
			FDTCorePlugin.log(e);
		}
	}

	private void initProblemConfigurationStoragePreferences() {
		Preferences store = new DefaultScope().getNode("com.mitator.fdt.core.problems");
		// Delegates to the plugin's default problem configuration store, which writes its own keys
		// into the problems node.
		FDTCorePlugin.getDefault().getDefaultProblemConfigurationStore().store(store);
	}
}
