/*
 * Returns five Flex 2 SDK swc locations, playerglobal, flex, framework, rpc and utilities, each
 * directly under "/frameworks/libs/" of the base path, in that order. No file is checked for
 * existence. For example, base "/sdk" gives "/sdk/frameworks/libs/flex.swc".
 */
package com.mitator.fdt.internal.core.preferences;

import com.mitator.fdt.core.preferences.CoreLibraryLocation;
import com.mitator.fdt.core.preferences.ICoreLibraryLocation;
import com.mitator.fdt.core.resources.CoreLibraryType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class Flex2SDKCoreLibraryDetector extends AbstractCoreLibraryDetector {

	/**
	 * Set by each getLocations call and read by createLocation, so createLocation relies on
	 * getLocations having stored it first.
	 */
	private IPath basePath;

	public List<ICoreLibraryLocation> getLocations(IPath basePath) {
		this.basePath = basePath;
		List<ICoreLibraryLocation> result = new ArrayList<ICoreLibraryLocation>();

		result.add(createLocation("playerglobal.swc", CoreLibraryType.LIBRARY));

		result.add(createLocation("flex.swc", CoreLibraryType.LIBRARY));

		result.add(createLocation("framework.swc", CoreLibraryType.LIBRARY));
		result.add(createLocation("rpc.swc", CoreLibraryType.LIBRARY));
		result.add(createLocation("utilities.swc", CoreLibraryType.LIBRARY));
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
