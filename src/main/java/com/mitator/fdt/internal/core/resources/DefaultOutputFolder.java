/*
 * Reads and writes the project's default output folder preference. A lookup falls through the
 * project, instance, configuration and default scopes in that order, and yields an empty string
 * when none of them holds a value. Writes go only to the project scope and are flushed at once.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IDefaultOutputFolder;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class DefaultOutputFolder implements IDefaultOutputFolder {

	private final IFlashProject flashProject;

	public DefaultOutputFolder(IFlashProject flashProject) {
		this.flashProject = flashProject;
	}

	protected IFlashProject getFlashProject() {
		return flashProject;
	}

	protected IProject getProject() {
		return flashProject.getProject();
	}

	public String getFolder() {
		IScopeContext[] loadScopes = { new ProjectScope(getProject()),
				new InstanceScope(), new ConfigurationScope(),
				new DefaultScope() };
		IPreferencesService service = Platform.getPreferencesService();
		return service
				.getString(
						"com.mitator.fdt.core",
						"com.mitator.fdt.core.DefaultOutputFolder",
						"", loadScopes);
	}

	/**
	 * An empty folder leaves the path unchanged. Folder bin with path main.swf gives bin/main.swf.
	 * The preference is looked up twice when the folder is non-empty.
	 */
	public String generateOutputPath(String filePath) {
		return getFolder().equals("") ? filePath : getFolder() + "/" + filePath;
	}

	public void setFolder(String folderPath) {
		try {
			IScopeContext saveScope = new ProjectScope(getProject());
			Preferences preferences = saveScope
					.getNode("com.mitator.fdt.core");
			preferences
					.put(
							"com.mitator.fdt.core.DefaultOutputFolder",
							folderPath);
			// Flushing persists the value to the project's preference store. A
			// BackingStoreException is only logged, so callers cannot tell that the save failed.
			preferences.flush();
		} catch (BackingStoreException e) {
			FDTCorePlugin.log(e);
		}
	}

}
