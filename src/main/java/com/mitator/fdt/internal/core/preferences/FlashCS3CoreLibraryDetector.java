/*
 * Reports one core-library location, playerglobal.swc, for a Flash CS3 install at the given base
 * path. getSWCPath resolves path variables in the base and searches the base, its children and
 * then its grandchildren for "Configuration/ActionScript 3.0/Classes/". It returns the relative
 * prefix of the first match with a leading slash. If nothing matches, it returns the empty string,
 * so the swc is expected directly under the base. The location keeps the unresolved base, so a
 * variable such as CS3 remains in the stored path.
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
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;

public class FlashCS3CoreLibraryDetector extends AbstractCoreLibraryDetector {

	public List<ICoreLibraryLocation> getLocations(IPath basePath) {
		List<ICoreLibraryLocation> result = new ArrayList<ICoreLibraryLocation>();

		// Eclipse Path.append ignores the leading separator of the appended path, so base "CS3"
		// plus "/en/Configuration/ActionScript 3.0/Classes/playerglobal.swc" becomes
		// "CS3/en/Configuration/ActionScript 3.0/Classes/playerglobal.swc".
		result.add(new CoreLibraryLocation("playerglobal.swc", basePath.append(new Path(getSWCPath(basePath)
				+ "playerglobal.swc")), CoreLibraryType.LIBRARY));

		return result;
	}

	/**
	 * Searches the Flash CS3 directory, its subdirectories and their
	 * subdirectories for the ActionScript 3.0 classes directory.
	 * 
	 * @return the path to the swc relative to the base path, given as a
	 *         String, or an empty String if none was found
	 */
	private String getSWCPath(IPath basePath) {
		IPathVariableManager pathVariableManager = FDTCorePlugin.getWorkspace().getPathVariableManager();
		IPath path = pathVariableManager.resolvePath(basePath);
		File file = path.toFile();
		// Null when the resolved path is not a readable directory. That case logs an error and
		// falls through to the empty prefix.
		File[] subs = file.listFiles();
		if (subs != null) {
			if (file.isDirectory()) {
				File c = new File(file, "Configuration/ActionScript 3.0/Classes/");
				if (c.exists()) {
					return "/Configuration/ActionScript 3.0/Classes/";
				}
			}
			// Children are tried in listFiles order, which is not specified, so with several
			// language folders the first one listed wins. For example,
			// base/en/Configuration/ActionScript 3.0/Classes yields
			// "/en/Configuration/ActionScript 3.0/Classes/".
			for (File sub : subs) {
				if (sub.isDirectory()) {
					File c = new File(sub, "Configuration/ActionScript 3.0/Classes/");
					if (c.exists()) {
						return "/" + sub.getName() + "/Configuration/ActionScript 3.0/Classes/";
					}
				}
				File subConfig = new File(sub, "Configuration/ActionScript 3.0/Classes/");
				if (subConfig.exists()) {
					return "/" + sub.getName() + "/Configuration/ActionScript 3.0/Classes/";
				}
			}

			// Second level: base/child/grandchild/Configuration/...; a child whose listing fails
			// is skipped.
			for (File sub : subs) {
				if (sub.isDirectory()) {
					File[] deepSubs = sub.listFiles();
					if (deepSubs == null) {
						continue;
					}
					for (File deepSub : deepSubs) {
						File subConfig = new File(deepSub, "Configuration/ActionScript 3.0/Classes/");
						if (subConfig.exists()) {
							return "/" + sub.getName() + "/" + deepSub.getName() + "/"
									+ "Configuration/ActionScript 3.0/Classes/";
						}
					}
				}
			}

		} else {
			FDTCorePlugin.log(IStatus.ERROR,
					"FlashCS3 core path could not be set correctly by FlashCS3CoreLibraryDetector.");
		}
		return "";
	}
}
