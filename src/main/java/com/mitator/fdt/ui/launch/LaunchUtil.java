/*
 * Static helpers shared by the launch UI: naming launchers after source files, backfilling a
 * configuration's mapped project, locating the per-project shared launch folder, listing all
 * launch configurations and starting a SWF in an external player. The folder constants give the
 * project-relative location for shared configurations, with its parent folder as the fallback.
 */
package com.mitator.fdt.ui.launch;

import com.mitator.fdt.core.util.PathUtil;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

public class LaunchUtil {

	public static final String SHARED_LAUNCH_FOLDER_FALLBACK= ".settings";
	/**
	 * Resolves to ".settings/launch"; LaunchConfigInit falls back to the parent folder when it
	 * cannot create this one.
	 */
	public static final String SHARED_LAUNCH_FOLDER = SHARED_LAUNCH_FOLDER_FALLBACK+"/launch";

	/**
	 * Strips a trailing ".as" and then a trailing ".mxml", e.g. "Main.as" gives "Main" and
	 * "App.mxml" gives "App"; other names are returned unchanged. Both checks run in turn, so
	 * "A.mxml.as" gives "A".
	 */
	public static String generateLauncherName(String resourceName) {
		resourceName = (resourceName.endsWith(".as")) ? resourceName.substring(0, resourceName.length() - 3)
				: resourceName;
		resourceName = (resourceName.endsWith(".mxml")) ? resourceName.substring(0, resourceName.length() - 5)
						: resourceName;
		return resourceName;
	}

	public static void fixMappedResources(ILaunchConfiguration configuration) {
		try {
			// Only configurations without mapped resources are changed: the project named by
			// PROJECT_NAME is mapped on a working copy, which is then saved back.
			if (configuration.getMappedResources() == null) {
				String projectName = configuration.getAttribute(
						"PROJECT_NAME", "");
				IProject project = FDTUIPlugin.getWorkspace().getRoot().getProject(
						projectName);
				if (project != null) {
					ILaunchConfigurationWorkingCopy workingCopy = configuration
							.getWorkingCopy();
					workingCopy.setMappedResources(new IResource[] { project });
					workingCopy.doSave();
				}
			}
		} catch (Throwable e) {
			// Any failure, including runtime errors, is printed and swallowed, so callers never
			// see an exception from this method.
			e.printStackTrace();
		}
	}

	public static IContainer getSharedLaunchConfigurationsFolder(
			String projectName) {
		if (projectName == null || projectName.trim().length() == 0)
			return null;
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if (project != null)
		{
			IFolder folder = project.getFolder(SHARED_LAUNCH_FOLDER);
			if (!folder.exists()) {
				try {
					// A failed creation is logged, but the folder handle is still returned, so
					// callers may get a folder that does not exist; LaunchConfigInit instead falls
					// back to ".settings".
					folder.create(true, false, null);
				} catch (CoreException ce) {
					FDTUIPlugin.log(ce);
				}
			}
			return folder;
		}
		else
		{
			return null;
		}
	}

	public static List<ILaunchConfiguration> getLaunchConfigurations()
			throws CoreException {
		final ILaunchManager lm = DebugPlugin.getDefault().getLaunchManager();
		// Returns a new modifiable list holding configurations of every type, so callers may
		// filter or sort it without affecting the launch manager.
		return new ArrayList<ILaunchConfiguration>(Arrays.asList(lm
				.getLaunchConfigurations()));
	}

	public static boolean launchSWF(String playerLocation, String url) {
		playerLocation = PathUtil.fixPathSeparators(playerLocation);
		url = PathUtil.fixPathSeparators(url);
		String[] args = (String[]) null;
		// On macOS the player is started through "/usr/bin/open" with the URL as argument;
		// elsewhere the player location is executed directly. true means only that the process was
		// started, not that it succeeded; an IOException is printed and gives false.
		if (OSUtil.isMacOs()) {
			args = new String[3];
			args[0] = "/usr/bin/open";
			args[1] = playerLocation;
			args[2] = url;
		} else {
			args = new String[2];
			args[0] = playerLocation;
			args[1] = url;
		}

		if (args != null) {
			try {
				Runtime.getRuntime().exec(args);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
}
