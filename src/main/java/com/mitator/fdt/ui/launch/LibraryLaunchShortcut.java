/*
 * Supplies the library-compile launch shortcut's hooks to the compiler launch shortcut base. A
 * selection qualifies if it is a project or a source folder. An existing configuration matches
 * when its PROJECT_NAME attribute equals the resource's project name. When a new configuration is
 * needed, it gets a unique name built from the project name and an swc output path in the
 * project's default output folder.
 */
package com.mitator.fdt.ui.launch;

import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class LibraryLaunchShortcut extends CompilerLaunchShortcut {

	@Override
	protected ILaunchConfigurationType getConfigurationType() {
		return getLaunchManager().getLaunchConfigurationType(
				"com.mitator.fdt.ui.CompcGroup");
	}

	@Override
	protected boolean acceptResource(IResource resource) {
		// A folder is accepted only when the project's classpath lists it as a source folder,
		// matched by the folder's name alone; with no classpath the check falls through to the
		// project test, which is false for a folder.
		if (resource instanceof IFolder) {
			IFlashProject fp = resource.getProject().getAdapter(
					IFlashProject.class);
			IClasspath classpath = fp.getServiceFactory().getClasspath();
			if (classpath != null) {
				return classpath.isSourceFolder(resource.getName());
			}
		}
		return resource instanceof IProject;

	}

	@Override
	protected boolean acceptLaunchConfiguration(IResource resource,
			ILaunchConfiguration config) throws CoreException {
		// Matching is per project only, so any folder or the project itself reuses the same
		// configuration.
		return config.getAttribute("PROJECT_NAME", "").equals(
				resource.getProject().getName());
	}

	@Override
	protected ILaunchConfiguration createConfiguration(IResource resource) {
		ILaunchConfiguration config = null;
		ILaunchConfigurationWorkingCopy wc = null;

		try {
			ILaunchConfigurationType configType = getConfigurationType();
			String projectName = resource.getProject().getName();
			// The name is made unique against the existing configuration names, so a second
			// library configuration for the same project does not clash with the first.
			wc = configType.newInstance(null, getLaunchManager()
					.generateUniqueLaunchConfigurationNameFrom(projectName));
			String swcOutput = getOutputFile(resource.getProject(), "swc");
			// The tab initialisers fill the working copy before doSave persists it; any
			// CoreException is logged and null is returned.
			LaunchConfigInit.initMainTabOptions(wc, resource, swcOutput);
			LaunchConfigInit.initLauncherChainTabOptions(wc);
			LaunchConfigInit.initCommonTabOptions(wc, resource);
			config = wc.doSave();

		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
		return config;
	}

	private String getOutputFile(IProject project, String extension) {
		IFlashProject flashProject = project.getProject()
				.getAdapter(IFlashProject.class);
		// Example: project "Lib" with extension "swc" asks the default output folder for a path
		// for "Lib.swc".
		return flashProject.getDefaultOutputFolder().generateOutputPath(
				project.getName() + "." + extension);
	}

}
