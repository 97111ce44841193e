package com.mitator.fdt.internal.core.preferences;

import com.mitator.fdt.core.preferences.ICoreLibraryDetector;
import com.mitator.fdt.core.preferences.ICoreLibraryLocation;

import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * Base of the core library detectors contributed to the CoreLibraryDetector extension point: keeps
 * the name the extension gives; subclasses find the locations.
 */
public abstract class AbstractCoreLibraryDetector implements ICoreLibraryDetector {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		name = newName;
	}

	public abstract List<ICoreLibraryLocation> getLocations(IPath basePath);

	@Override
	public String toString() {
		return name;
	}

}
