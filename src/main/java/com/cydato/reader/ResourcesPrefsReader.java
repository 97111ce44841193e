package com.cydato.reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads an Eclipse ".prefs" file (a properties file) such as
 * .settings/org.eclipse.core.resources.prefs. A missing or unreadable file gives an empty set, so
 * a caller can fill it and write the file anew.
 */
public class ResourcesPrefsReader {

	private Properties properties = new Properties();

	public void read(File prefsFile) {
		properties = new Properties();
		if (!prefsFile.exists()) {
			return;
		}
		try {
			InputStream in = new FileInputStream(prefsFile);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Properties getProperties() {
		return properties;
	}
}
