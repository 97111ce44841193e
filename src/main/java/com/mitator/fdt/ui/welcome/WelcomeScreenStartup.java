/*
 * Runs at workbench early startup and decides whether the welcome screen appears. It seeds
 * preference defaults and compares the bundle version with the one stored last time. On a change
 * it deploys project types, records the new version and raises the update flag. It then schedules
 * ShowWelcomeScreenUIJob when showing is wanted.
 */
package com.mitator.fdt.ui.welcome;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.progress.UIJob;

public class WelcomeScreenStartup implements IStartup {

	public static String SHOW_WELCOME_SCREEN_ON_STARTUP = "showWelcomeScreenOnStartUp";
	public static String SHOW_WELCOME_SCREEN_ON_STARTUP_ALWAYS = "showWelcomeScreenOnStartUpAlways";

	public void earlyStartup() {
		IPreferenceStore corePreferenceStore = FDTUIPlugin.getDefault()
				.getCorePreferenceStore();
		// Both preferences default to true, so a fresh workspace shows the screen until the user
		// turns it off.
		corePreferenceStore.setDefault(SHOW_WELCOME_SCREEN_ON_STARTUP, true);
		corePreferenceStore
				.setDefault(SHOW_WELCOME_SCREEN_ON_STARTUP_ALWAYS, true);

		boolean forceShow = corePreferenceStore
				.getBoolean(SHOW_WELCOME_SCREEN_ON_STARTUP_ALWAYS);
		// The "always" preference overrides the plain one; with it set, the screen shows whatever
		// the plain preference says.
		boolean showWelcomeScreen = forceShow
				|| corePreferenceStore
						.getBoolean(SHOW_WELCOME_SCREEN_ON_STARTUP);

		String currentVersion = FDTUIPlugin.getDefault().getBundle()
				.getVersion().toString();
		// A bundle version string never equals this placeholder default, so a first run counts as
		// a version change.
		corePreferenceStore.setDefault(FDTUIConstants.FDT_VERSION,
				"no version");
		String lastVersion = corePreferenceStore
				.getString(FDTUIConstants.FDT_VERSION);

		if (!currentVersion.equals(lastVersion)) {
			// new startup after update of FDT
			FDTCorePlugin.getDefault().getProjectTypeManager().deploy();

			corePreferenceStore.setValue(FDTUIConstants.FDT_VERSION,
					currentVersion);

			showWelcomeScreen = true;

			FDTWelcomeUIPlugin.startupAfterUpdate();
		}

		if (showWelcomeScreen) {
			UIJob job = new ShowWelcomeScreenUIJob(
					"Showing FDT Welcome Screen", false);
			// The UIJob moves the work onto the UI thread, and the schedule call delays it by 100
			// ms.
			job.schedule(100);
		}
	}
}
