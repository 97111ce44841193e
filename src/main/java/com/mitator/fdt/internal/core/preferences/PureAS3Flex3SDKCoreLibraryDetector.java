/*
 * Builds the core-library list for a Flex 3 SDK root with one entry, playerglobal.swc, as a
 * LIBRARY. getLocations stores the root in basePath before calling playerLocation, which reads it,
 * so that order is required. playerLocation checks on disk whether a player/9 folder exists under
 * /frameworks/libs/ and picks that folder, otherwise the plain player folder.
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

public class PureAS3Flex3SDKCoreLibraryDetector extends
		AbstractCoreLibraryDetector {
	private IPath basePath;

	@Override
	public List<ICoreLibraryLocation> getLocations(IPath path) {
		// Instance state read by the helpers, so every call overwrites the root used by the
		// previous one.
		this.basePath = path;
		List<ICoreLibraryLocation> list = new ArrayList<ICoreLibraryLocation>();
		list.add(playerLocation("playerglobal.swc", CoreLibraryType.LIBRARY));
		return list;
	}

	private CoreLibraryLocation location(String name, CoreLibraryType type) {
		return new CoreLibraryLocation(name, basePath.append(new Path(
				getSWCPath() + name)), type);
	}

	private CoreLibraryLocation playerLocation(String name,
			CoreLibraryType type) {

		IPathVariableManager pathVariableManager = FDTCorePlugin.getWorkspace()
				.getPathVariableManager();
		// Workspace path variables are resolved only for this existence check, so a variable-based
		// root can still be tested on disk.
		File file = pathVariableManager.resolvePath(
				basePath.append(new Path(getSWCPath() + "player/9/")))
				.toFile();

		// For root /sdk: if /sdk/frameworks/libs/player/9 exists the entry is
		// /sdk/frameworks/libs/player/9/playerglobal.swc. The returned path keeps the unresolved
		// basePath.
		if (file.exists())
			return new CoreLibraryLocation(name, basePath.append(new Path(
					getSWCPath() + "player/9/" + name)), type);

		// Fallback when player/9 is absent, for example
		// /sdk/frameworks/libs/player/playerglobal.swc.
		return new CoreLibraryLocation(name, basePath.append(new Path(
				getSWCPath() + "player/" + name)), type);
	}

	private String getSWCPath() {
		return "/frameworks/libs/";
	}
}
