/*
 * Returns a single location, playerglobal.swc directly under "/frameworks/libs/" of the base path,
 * for pure ActionScript 3 projects on a Flex 2 SDK. The file's existence is not checked.
 */
package com.mitator.fdt.internal.core.preferences;

import com.mitator.fdt.core.preferences.CoreLibraryLocation;
import com.mitator.fdt.core.preferences.ICoreLibraryLocation;
import com.mitator.fdt.core.resources.CoreLibraryType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class PureAS3Flex2SDKCoreLibraryDetector extends AbstractCoreLibraryDetector {

	/**
	 * Set by getLocations before createLocation reads it.
	 */
	private IPath basePath;

	public List<ICoreLibraryLocation> getLocations(IPath basePath) {
		this.basePath = basePath;
		List<ICoreLibraryLocation> result = new ArrayList<ICoreLibraryLocation>();

		result.add(createLocation("playerglobal.swc", CoreLibraryType.LIBRARY));

		return result;
	}

	private CoreLibraryLocation createLocation(String name, CoreLibraryType type) {
		return new CoreLibraryLocation(name, basePath.append(new Path(getSWCPath() + name)), type);
	}

	/**
	 * @return the root path, where the swcs can be found given as a String
	 */
	private String getSWCPath() {
		return "/frameworks/libs/";
	}

}
