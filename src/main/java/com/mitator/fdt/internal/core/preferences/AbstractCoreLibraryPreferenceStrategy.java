/*
 * Keeps a set of core libraries as one serialized Properties text stored under a subclass-chosen
 * key of the "com.mitator.fdt.core" preference node. loadProperties reads and parses that text,
 * and both the constructor and every getProperties call replace fProperties with a fresh load.
 * Each library is a key whose value is its path, with an optional companion key ending in "--Type"
 * for its type. getAllLibs turns these pairs into entries, getSelectedLib picks the entry named
 * under getSelectedLibKey, and save writes fProperties back to the instance scope and flushes it.
 */
package com.mitator.fdt.internal.core.preferences;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.ICoreLibraryPreferenceStrategy;
import com.mitator.fdt.core.resources.CoreLibraryEntry;
import com.mitator.fdt.core.resources.ICoreLibraryEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.filters.StringInputStream;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public abstract class AbstractCoreLibraryPreferenceStrategy implements ICoreLibraryPreferenceStrategy {

	/**
	 * Reassigned on every getProperties call, so edits made here that were not saved are lost the
	 * next time getAllLibs runs.
	 */
	protected Properties fProperties;

	public AbstractCoreLibraryPreferenceStrategy() {
		fProperties = loadProperties();
	}

	public Properties getProperties() {
		fProperties = loadProperties();
		return fProperties;
	}

	/**
	 * Reloads the preferences through getLibraryKeys before reading paths and types. For example,
	 * "CS3=CS3", "CS3--Type=Flash CS3" plus the selected-library key yields one entry named CS3
	 * with path CS3 and type "Flash CS3".
	 */
	public List<ICoreLibraryEntry> getAllLibs() {
		List<ICoreLibraryEntry> result = new ArrayList<ICoreLibraryEntry>();

		List<String> libraryKeys = getLibraryKeys();
		for (String key : libraryKeys) {
			result.add(new CoreLibraryEntry(key, getPathForName(key), getTypeForName(key)));
		}
		return result;
	}

	private IPath getPathForName(String key) {
		// Keys come from the same Properties, so a listed key normally has a value; the null
		// branch covers names that are not stored.
		if (fProperties.getProperty(key) == null) {
			return null;
		}
		return new Path(fProperties.getProperty(key));
	}

	private String getTypeForName(String key) {
		// Returns null when the library has no "--Type" companion entry.
		return fProperties.getProperty(key + "--Type");
	}

	/**
	 * Gets the Core-Library.
	 * 
	 * @return the found library.
	 */
	public ICoreLibraryEntry getCoreLibraryForName(String coreLibraryName) {
		List<ICoreLibraryEntry> allLibs = getAllLibs();
		for (ICoreLibraryEntry e : allLibs) {
			// A null name, as when no selection is stored, matches nothing through equals, so the
			// method returns null.
			if (e.getName().equals(coreLibraryName)) {
				return e;
			}
		}
		return null;
	}

	public ICoreLibraryEntry getSelectedLib() {
		// Reads the selected name from the current fProperties before getAllLibs reloads them.
		String libName = fProperties.getProperty(getSelectedLibKey());
		return getCoreLibraryForName(libName);
	}

	public void performDefaults() {

	}

	public void save() {
		// Writes only to the instance scope, which loadProperties consults first, so a saved value
		// overrides configuration and default values.
		IScopeContext saveScope = new InstanceScope();
		Preferences preferences = saveScope.getNode("com.mitator.fdt.core");
		ByteArrayOutputStream outAS;
		try {
			outAS = new ByteArrayOutputStream();
			// Properties.store writes ISO 8859-1 with escapes, so the text stays ASCII after
			// toString.
			fProperties.store(outAS, "");
			String propAS = outAS.toString();
			preferences.put(getCorePropertiesString(), propAS);
			outAS.close();
			preferences.flush();
		} catch (IOException e1) {
			FDTCorePlugin.log(e1);
		} catch (BackingStoreException e) {
			FDTCorePlugin.log(e);
		}
	}

	private Enumeration getKeys() {
		return getProperties().keys();
	}

	/**
	 * Skips the selection entry and every "--Type" companion, leaving only library names. The
	 * selection test uses this fixed key, not getSelectedLibKey().
	 */
	private List<String> getLibraryKeys() {
		Enumeration<String> keys = getKeys();
		List<String> result = new ArrayList<String>();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			if (key.equals("com.mitator.fdt.core.__SELECTED_LIB_AS3__")) {
				continue;
			}
			if (key.endsWith("--Type")) {
				continue;
			}
			result.add(key);
		}
		return result;
	}

	private Properties loadProperties() {
		// A value in the instance scope (where save writes) takes precedence over the configuration
		// scope, and that over the default scope. When none holds the key, the empty string loads
		// as an empty Properties.
		IScopeContext[] loadScopes = new IScopeContext[] { new InstanceScope(), new ConfigurationScope(), new DefaultScope() };
		IPreferencesService service = Platform.getPreferencesService();
		String propStr = service.getString("com.mitator.fdt.core", getCorePropertiesString(), "", loadScopes);
		Properties result = new Properties();
		try {
			StringInputStream stream = new StringInputStream(propStr);
			// On an IOException the keys parsed so far are kept and returned.
			result.load(stream);
			stream.close();
		} catch (IOException e) {
			FDTCorePlugin.log(e);
		}
		return result;
	}

	/**
	 * Preference key under which the whole properties text is loaded and saved.
	 */
	protected abstract String getCorePropertiesString();

	/**
	 * Properties key whose value names the selected library.
	 */
	protected abstract String getSelectedLibKey();

	protected abstract String getDefaultCoreType();

	protected abstract String getDefaultCorePath();

	protected abstract String getDefaultCoreLabel();

	protected abstract String getDefaultCoreID();
}
