/*
 * Reads the JVM's user.name and user.home system properties and looks for a per-user application
 * data directory under the home directory. getLocalAppDataDirectory builds on getUserHomeDirectory
 * and returns null whenever that returns null. main prints all three results.
 */
package com.mitator.fdt.core.util.os;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides access to the OSEnviroment.
 */
public class OSEnviroment {

	public static String getUserName() {
		return System.getProperty("user.name");
	}

	/**
	 * Returns null, not a File, when the home path is missing or is not a directory, so callers
	 * must check for null.
	 */
	public static File getUserHomeDirectory() {
		File file = new File(System.getProperty("user.home"));
		if (file.exists() && file.isDirectory()) {
			return file;
		}
		return null;
	}

	/**
	 * @return the first existing application data directory below the user
	 *         home, or null
	 */
	public static File getLocalAppDataDirectory() {
		File file = getUserHomeDirectory();
		if (file != null) {
			List<String> possiblePaths = new ArrayList<String>();
			if (OSUtil.isMacOs()) {
				possiblePaths.add("Library/Application Support/");
			} else {
				// All three candidates use backslashes. For example, with home C:\Users\x the
				// first path tried is C:\Users\x\AppData\Roaming\.
				possiblePaths.add("AppData\\Roaming\\");
				possiblePaths.add("Lokale Einstellungen\\Anwendungsdaten\\");
				possiblePaths.add("Local Settings\\Application Data\\");
			}
			// Candidates are tried in list order, and the first one that exists as a directory
			// wins.
			for (String string : possiblePaths) {
				File fApp = new File(file.getPath() + File.separatorChar
						+ string);
				if (fApp.exists() && fApp.isDirectory()) {
					return fApp;
				}
			}
		}
		return null;
	}

	public static void main(String[] args) {
		System.out.println(getUserHomeDirectory());
		System.out.println(getUserName());
		System.out.println(getLocalAppDataDirectory());
	}
}
