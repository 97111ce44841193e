/*
 * Loads a prefs file through a ResourcesPrefsReader and keeps its properties in memory. Callers
 * add, look up and remove path variables there, and the same file is rewritten only when save is
 * called.
 */
package com.cydato.manager;

import com.cydato.reader.ResourcesPrefsReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PathVariablesManager {

	private ResourcesPrefsReader prefsFileReader;

	private Properties properties;

	private final File prefsFile;

	public PathVariablesManager(File prefsFile) {
		if (prefsFile == null)
			throw new IllegalArgumentException("file must be given");
		this.prefsFile = prefsFile;
		prefsFileReader = new ResourcesPrefsReader();
		prefsFileReader.read(prefsFile);
		properties = prefsFileReader.getProperties();
	}

	/**
	 * Searches values, not keys, so any entry whose path equals the URL matches, whatever its key.
	 */
	public boolean isPathVariableIncluded(String pathVariableURL) {
		return properties.containsValue(pathVariableURL);
	}

	/**
	 * Keys get the "pathvariable." prefix, and an existing entry with the same name is replaced.
	 */
	public void addPathVariable(String name, String path) {
		properties.put("pathvariable." + name, path);
	}

	public void save() {

		// Overwrites the file with all current properties; write errors are printed, not thrown.
		try (FileOutputStream out = new FileOutputStream(prefsFile)) {
			properties.store(out, "No comment");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void removePathVariableByName(String name) {
		properties.remove("pathvariable." + name);
	}


}
