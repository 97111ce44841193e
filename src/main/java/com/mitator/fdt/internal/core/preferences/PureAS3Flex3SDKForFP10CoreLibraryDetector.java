/*
 * Builds the core-library list for a Flex 3 SDK root with one entry, playerglobal.swc, as a
 * LIBRARY, always under the player/10 folder. getLocations stores the root in basePath, which
 * playerLocation then reads. Nothing on disk is checked.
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

public class PureAS3Flex3SDKForFP10CoreLibraryDetector extends
		AbstractCoreLibraryDetector {
	private IPath basePath;

	@Override
	public List<ICoreLibraryLocation> getLocations(IPath path) {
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

		FDTCorePlugin.getWorkspace().getPathVariableManager();
		// For root /sdk this yields /sdk/frameworks/libs/player/10/playerglobal.swc, whether or
		// not the file exists.
		return new CoreLibraryLocation(name, basePath.append(new Path(
				getSWCPath() + "player/10/" + name)), type);
	}

	private String getSWCPath() {
		return "/frameworks/libs/";
	}
}
