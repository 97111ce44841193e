/*
 * Fills a launch configuration working copy with default attribute values, one static helper per
 * configuration tab, for code that creates new configurations. The main-tab helper ties the
 * configuration to a main file and its project and maps it to that project. The common-tab helper
 * stores the configuration under the project's shared launch folder and creates that folder when
 * needed. The SWF start-tab helpers pick the viewer from the project's default player or the
 * global default. Each helper writes its own attributes, so they can be called in any order on the
 * same working copy.
 */
package com.mitator.fdt.ui.launch;

import com.mitator.fdt.core.launch.LaunchCoreExtensionPoints;
import com.mitator.fdt.core.launch.properties.MobilePropertiesAccessor;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class LaunchConfigInit {
	public static void initCompilerTabOptions(
			ILaunchConfigurationWorkingCopy wc) {
		wc.setAttribute("PASS_CP", true);
		wc.setAttribute("PASS_SWCS", true);
		wc.setAttribute("PASS_RSLS", false);
		wc.setAttribute("PASS_MAIN_CLASS", true);
		wc.setAttribute("ARGUMENTS", "");
		wc.setAttribute("USE_PROJECT_COMPILER_ARGUMENTS", true);
	}

	public static void initMainTabOptions(ILaunchConfigurationWorkingCopy wc,
			IResource resource, String output) {
		// Stored project-relative, e.g. "src/Main.as". ApplicationLaunchShortcut matches it against
		// the file's project-relative path.
		wc.setAttribute("MAIN_CLASS",
				getProjectRelativePath(resource));
		wc.setAttribute("PROJECT_NAME", resource.getProject().getName());

		// A null output leaves OUTPUT unset rather than writing a null attribute.
		if (output != null) {
			wc.setAttribute("OUTPUT", output);
		}

		// The project, not the file, is the mapped resource, so the configuration is associated
		// with the whole project.
		wc.setMappedResources(new IResource[] { resource.getProject() });
	}

	public static void initLauncherChainTabOptions(
			ILaunchConfigurationWorkingCopy wc) {
		wc.setAttribute("LAUNCHER_DEPENDENCIES", "[Self]");
	}

	public static void initCommonTabOptions(ILaunchConfigurationWorkingCopy wc,
			IResource resource) {
		// Setting a container saves the configuration as a file inside the project rather than in
		// workspace metadata, so it travels with the project.
		wc.setContainer(getSharedConfigurationsFolder(resource.getProject()));
	}

	protected static String getProjectRelativePath(IResource resource) {
		return resource.getProjectRelativePath().toString();
	}
	
	/**
	 * Returns the project's ".settings/launch" folder, creating it if absent; if creation fails
	 * the error is logged and the ".settings" folder handle is returned instead, without checking
	 * that it exists.
	 */
	protected static IContainer getSharedConfigurationsFolder(IProject project) {
		IFolder folder = project.getFolder(LaunchUtil.SHARED_LAUNCH_FOLDER);
		if (!folder.exists()) {
			try {
				folder.create(true, false, null);
			} catch (CoreException ce) {
				FDTUIPlugin.log(ce);
				return project.getFolder(LaunchUtil.SHARED_LAUNCH_FOLDER_FALLBACK);
			}
		}
		return folder;
	}

	public static void initSwfStartTab(ILaunchConfigurationWorkingCopy wc,
			String launcherName, String swfOutput) {
		wc.setAttribute("APP_ARGUMENTS", "");
		wc.setAttribute("ADL_ARGUMENTS", "");
		wc.setAttribute("START_SWF_ENABLED", true);
		wc.setAttribute("KILL_PREVIOUS_VIEWER", true);
		wc.setAttribute("START_SWF_WITH", launcherName);
		wc.setAttribute("START_SWF_LOCATION", swfOutput);
	}
	
	public static void initSwfStartTab(ILaunchConfigurationWorkingCopy wc,
			IResource resource, String swfOutput) {
		// Uses the launcher of the project's default player when the project adapts to
		// IFlashProject and has one set; otherwise it uses the default SWF launcher factory's
		// launcher. Only the launcher's name is stored.
		IFlashProject fp = (resource.getProject()).getAdapter(IFlashProject.class);
		String launcherName;
		if(fp != null && fp.getDefaultPlayer() != null) {
			launcherName = LaunchCoreExtensionPoints.INSTANCE.getSWFLauncherFactory(fp.getDefaultPlayer()).getLauncher().getName();
		}
		else {
			launcherName = LaunchCoreExtensionPoints.INSTANCE.getDefaultSWFLauncherFactory().getLauncher().getName();
		}
		initSwfStartTab(wc, launcherName, swfOutput);
	}
	
	public static void initMobileSettings(ILaunchConfigurationWorkingCopy wc,
			MobilePropertiesAccessor mobilePropertiesAccessor) {
		// The descriptor property is stored in its string form and the device type as its enum
		// constant name.
		wc.setAttribute("ADL_DESCRIPTOR_FILE", mobilePropertiesAccessor.getDescriptorFileProperty().toString());
		wc.setAttribute("TARGET_PLATFORM", mobilePropertiesAccessor.getMobileDeviceType().name());
	}
}
