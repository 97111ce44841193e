/*
 * Lists Flex 3 SDK swcs for AIR projects. It covers four framework swcs under "/frameworks/libs/"
 * and four AIR swcs under "/frameworks/libs/air/" of the base path. Each candidate is added only
 * if the file exists after path variables are resolved, so the list can be shorter than eight or
 * empty. Stored locations keep the unresolved path.
 */
package com.mitator.fdt.internal.core.preferences;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.CoreLibraryLocation;
import com.mitator.fdt.core.preferences.ICoreLibraryLocation;
import com.mitator.fdt.core.resources.CoreLibraryType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class Flex3SDKAirCoreLibraryDetector extends AbstractCoreLibraryDetector {

	private IPath basePath;

	public List<ICoreLibraryLocation> getLocations(IPath basePath) {
		this.basePath = basePath;
		List<ICoreLibraryLocation> result = new ArrayList<ICoreLibraryLocation>();

		addLibraryAtBaseLocation(result, "flex.swc", CoreLibraryType.LIBRARY);
		addLibraryAtBaseLocation(result, "framework.swc", CoreLibraryType.LIBRARY);
		addLibraryAtBaseLocation(result, "rpc.swc", CoreLibraryType.LIBRARY);
		addLibraryAtBaseLocation(result, "utilities.swc", CoreLibraryType.LIBRARY);

		// AIR swcs follow the base swcs in the result. For example, if variable FLEX resolves to
		// "/opt/flex3", the check is "/opt/flex3/frameworks/libs/air/airglobal.swc" but the added
		// path is "FLEX/frameworks/libs/air/airglobal.swc".
		addLibraryAtAirLocation(result, "airglobal.swc", CoreLibraryType.LIBRARY);
		addLibraryAtAirLocation(result, "airframework.swc", CoreLibraryType.LIBRARY);
		addLibraryAtAirLocation(result, "servicemonitor.swc", CoreLibraryType.LIBRARY);
		addLibraryAtAirLocation(result, "applicationupdater_ui.swc", CoreLibraryType.LIBRARY);

		return result;
	}

	private void addLibraryAtBaseLocation(List<ICoreLibraryLocation> result, String name, CoreLibraryType type) {
		IPath path = basePath.append(new Path(getSWCPath() + name));
		IPathVariableManager pathVariableManager = FDTCorePlugin.getWorkspace().getPathVariableManager();
		IPath resolvedPath = pathVariableManager.resolvePath(path);
		// Existence is checked on the resolved absolute file, while the stored location uses the
		// unresolved path.
		if (resolvedPath.toFile().getAbsoluteFile().exists()) {
			result.add(new CoreLibraryLocation(name, path, type));
		}
	}

	private void addLibraryAtAirLocation(List<ICoreLibraryLocation> result, String name, CoreLibraryType type) {
		IPath path = basePath.append(new Path(getSWCPath() + "air/" + name));
		IPathVariableManager pathVariableManager = FDTCorePlugin.getWorkspace().getPathVariableManager();
		IPath resolvedPath = pathVariableManager.resolvePath(path);
		if (resolvedPath.toFile().getAbsoluteFile().exists()) {
			result.add(new CoreLibraryLocation(name, path, type));
		}
	}

	/**
	 * @return the root path, where the swcs can be found given as a String
	 */
	private String getSWCPath() {
		return "/frameworks/libs/";
	}

}
