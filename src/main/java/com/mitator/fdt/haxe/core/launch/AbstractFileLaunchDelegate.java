/*
 * Resolves the launch target stored in a launch configuration to an existing file in an open
 * workspace project, then hands that file to the subclass launch method. The target attribute
 * holds a path whose first segment names the project and whose remaining segments locate the file
 * inside it. Each failed check throws a CoreException with an ERROR status naming the missing
 * attribute, project or file, so subclasses receive a file only if it existed when checked.
 */
package com.mitator.fdt.haxe.core.launch;

import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

public abstract class AbstractFileLaunchDelegate
	extends LaunchConfigurationDelegate
{
	@Override
	public void launch(ILaunchConfiguration configuration, String mode,
			ILaunch launch, IProgressMonitor monitor) throws CoreException
	{
		// The null default makes a missing attribute detectable.
		final String launchTargetStr = configuration.getAttribute(
				LaunchConstants.ATTR_LAUNCH_TARGET, (String) null);
		if (launchTargetStr == null) {
			throw new CoreException(new Status(IStatus.ERROR,
					"com.mitator.fdt.haxe.core",
					0,
					"Launch target attribute ('" + LaunchConstants.ATTR_LAUNCH_TARGET
							+ "') must be set", null));
		}
		// Example: "/Game/bin/main.n" gives project "Game" and relative path "bin/main.n".
		IPath launchTargetFullPath = new Path(launchTargetStr);
		String projectName = launchTargetFullPath.segment(0);
		IPath relativePath = launchTargetFullPath.removeFirstSegments(1);
		// getProject returns a handle even for a project that does not exist, so existence is
		// checked separately.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(
				projectName);
		if (project == null || !project.exists()) {
			throw new CoreException(new Status(IStatus.ERROR,
					"com.mitator.fdt.haxe.core",
					0,
					"Project not found: " + projectName, null));
		}
		if (!project.isOpen()) {
			throw new CoreException(new Status(IStatus.ERROR,
					"com.mitator.fdt.haxe.core",
					0,
					"Project '" + projectName + "' is not open.", null));
		}
		IFile targetFile = project.getFile(relativePath);
		if (targetFile == null || !targetFile.exists()) {
			throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
					MessageFormat.format(
							"Target resource {0} does not exist in project {1}.",
							relativePath, projectName), null));
		}
		// Calls the abstract overload, which differs from this method by its leading IFile
		// parameter.
		launch(targetFile, configuration, mode, launch, monitor);
	}

	/**
	 * Launches the given resource with the given runtime configuration.
	 * 
	 * @param targetFile the file to launch
	 * @param configuration the runtime configuration 
	 * @param mode a mode string {@code run} or {@code debug}
	 * @param launch launch elements to be added by this call
	 * @param monitor a progress monitor
	 * @throws CoreException on any error
	 */
	protected abstract void launch(IFile targetFile,
			ILaunchConfiguration configuration, String mode, ILaunch launch,
			IProgressMonitor monitor) throws CoreException;
}
