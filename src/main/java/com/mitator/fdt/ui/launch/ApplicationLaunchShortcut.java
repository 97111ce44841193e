/*
 * Finds or creates launch configurations of the "com.mitator.fdt.ui.MxmlcGroup" type for a file.
 * The inherited launch flow asks acceptLaunchConfiguration which saved configs match the file by
 * main class and project, and calls createConfiguration when none match. A new config gets its
 * attributes from LaunchConfigInit's tab helpers and is then saved.
 */
package com.mitator.fdt.ui.launch;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class ApplicationLaunchShortcut extends CompilerLaunchShortcut {

	protected ILaunchConfigurationType getConfigurationType() {
		return getLaunchManager().getLaunchConfigurationType(
				"com.mitator.fdt.ui.MxmlcGroup");
	}

	protected boolean acceptResource(IResource resource) {
		// Only files pass, so folders or projects picked in a viewer launch nothing.
		return (resource instanceof IFile);
	}

	protected boolean acceptLaunchConfiguration(IResource resource,
			ILaunchConfiguration config) throws CoreException {
		boolean result = isConfigurationOfMainClass(resource, config);
		// Only matching configs are repaired, so configs for other files stay untouched.
		if(result) {
			LaunchUtil.fixMappedResources(config);
		}
		return result;
	}

	protected ILaunchConfiguration createConfiguration(IResource resource) {
		ILaunchConfiguration config = null;

		ILaunchConfigurationWorkingCopy wc = null;
		try {
			ILaunchConfigurationType configType = getConfigurationType();
			// The copy is created with no container; initCommonTabOptions later places it in the
			// project's shared launch folder. A unique name keeps it from clashing with existing
			// configs.
			wc = configType.newInstance(null, getLaunchManager()
					.generateUniqueLaunchConfigurationNameFrom(
							LaunchUtil.generateLauncherName(resource.getName())));

			// The one output path goes to both the main tab's OUTPUT and the SWF start location,
			// so the viewer opens the compiled file.
			String swfOutput = getOutputFile(resource, "swf");

			LaunchConfigInit.initMainTabOptions(wc, resource, swfOutput);
			LaunchConfigInit.initCompilerTabOptions(wc);
			LaunchConfigInit.initLauncherChainTabOptions(wc);
			LaunchConfigInit.initSwfStartTab(wc, resource, swfOutput);
			LaunchConfigInit.initCommonTabOptions(wc, resource);

			// Any CoreException leaves config null, and the caller launches nothing.
			config = wc.doSave();
		} catch (CoreException ce) {
			FDTUIPlugin.log(ce);
		}
		return config;
	}

	/**
	 * Output is the file name up to its first dot plus the extension, inside the project's default
	 * output folder, e.g. "App.test.mxml" becomes "App.swf".
	 */
	private String getOutputFile(IResource resource, String extension) {
		String swfOutput = resource.getName();
		IFlashProject flashProject = resource.getProject()
				.getAdapter(IFlashProject.class);
		swfOutput = flashProject.getDefaultOutputFolder().generateOutputPath(
				swfOutput.substring(0, swfOutput.indexOf(".")) + "."
						+ extension);
		return swfOutput;
	}

	/**
	 * Gives the same form LaunchConfigInit stores as MAIN_CLASS, e.g. "src/Main.as".
	 */
	protected String getProjectRelativePath(IResource resource) {
		return resource.getProjectRelativePath().toString();
	}
}
