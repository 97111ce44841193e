/*
 * Lists five Flex 3 SDK swc locations for Flash Player 10, in this order: playerglobal, flex,
 * framework, rpc and utilities. playerglobal always comes from "/frameworks/libs/player/10/", and
 * the others come directly from "/frameworks/libs/" of the base path. Nothing is checked on disk,
 * and paths keep any unresolved variables.
 */
package com.mitator.fdt.internal.core.preferences;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.CoreLibraryLocation;
import com.mitator.fdt.core.preferences.ICoreLibraryLocation;
import com.mitator.fdt.core.resources.CoreLibraryType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class Flex3SDKForFP10CoreLibraryDetector extends AbstractCoreLibraryDetector {

	private IPath basePath;

	public List<ICoreLibraryLocation> getLocations(IPath basePath) {
		this.basePath = basePath;
		List<ICoreLibraryLocation> result = new ArrayList<ICoreLibraryLocation>();

		result.add(playerLocation("playerglobal.swc", CoreLibraryType.LIBRARY));
		result.add(location("flex.swc", CoreLibraryType.LIBRARY));
		result.add(location("framework.swc", CoreLibraryType.LIBRARY));
		result.add(location("rpc.swc", CoreLibraryType.LIBRARY));
		result.add(location("utilities.swc", CoreLibraryType.LIBRARY));
		return result;
	}

	private CoreLibraryLocation location(String name, CoreLibraryType type) {
		return new CoreLibraryLocation(name, basePath.append(new Path(getSWCPath() + name)), type);
	}

	private CoreLibraryLocation playerLocation(String name, CoreLibraryType type) {
		FDTCorePlugin.getWorkspace().getPathVariableManager();
		// For example, base "/sdk" gives "/sdk/frameworks/libs/player/10/playerglobal.swc".
		return new CoreLibraryLocation(name, basePath.append(new Path(getSWCPath() + "player/10/" + name)), type);
	}

	/**
	 * @return the root path, where the swcs can be found given as a String
	 */
	private String getSWCPath() {
		return "/frameworks/libs/";
	}

}
