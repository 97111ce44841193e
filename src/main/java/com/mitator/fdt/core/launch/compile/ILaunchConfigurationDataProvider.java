/*
 * Getter view of a launch configuration for compiling: SDK location and name, project, output
 * file, source folders, runtime, and whether only the SWF is launched.
 */
package com.mitator.fdt.core.launch.compile;

import com.mitator.fdt.core.preferences.projectType.IProjectType;

import java.io.File;

public interface ILaunchConfigurationDataProvider
{

	String getFlexSdkLocation();

	org.eclipse.core.resources.IProject getProject();

	File getOutputFile();

	String getFlexSdkName();

	File[] getSourceFolders();

	IProjectType.Runtime getRuntime();

	boolean isOnlyLaunchSwf();

}
