/*
 * Lists five Flex 3 SDK swc locations: playerglobal from a player subfolder, then flex, framework,
 * rpc and utilities directly under "/frameworks/libs/" of the base path. Only the player folder
 * choice looks at the file system; the returned swc paths are not checked.
 */
package com.mitator.fdt.internal.core.preferences;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.CoreLibraryLocation;
import com.mitator.fdt.core.preferences.ICoreLibraryLocation;
import com.mitator.fdt.core.resources.CoreLibraryType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class Flex3SDKCoreLibraryDetector extends AbstractCoreLibraryDetector {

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

	/**
	 * Chooses "player/9/" when that directory exists after path variables are resolved, and
	 * otherwise uses "player/" itself. For example, base "/sdk" with
	 * "/sdk/frameworks/libs/player/9/" present gives
	 * "/sdk/frameworks/libs/player/9/playerglobal.swc".
	 */
	private CoreLibraryLocation playerLocation(String name, CoreLibraryType type) {
		IPathVariableManager pathVariableManager = FDTCorePlugin.getWorkspace().getPathVariableManager();
		IPath playerDir = pathVariableManager.resolvePath(basePath.append(new Path(getSWCPath() + "player/9/")));
		File file = playerDir.toFile();
		if (file.exists()) {
			return new CoreLibraryLocation(name, basePath.append(new Path(getSWCPath() + "player/9/" + name)), type);
		}
		// Fallback path; it is returned whether or not the swc exists there.
		return new CoreLibraryLocation(name, basePath.append(new Path(getSWCPath() + "player/" + name)), type);
	}

	/**
	 * @return the root path, where the swcs can be found given as a String
	 */
	private String getSWCPath() {
		return "/frameworks/libs/";
	}

}
