/*
 * Runs the target file in the Neko VM taken from the Neko VM preferences, throwing a CoreException
 * when no installation directory is set or the directory fails validation.
 */
package com.mitator.fdt.haxe.core.launch;

import com.mitator.fdt.haxe.core.sdkprefs.NekoVMPreferences;

import java.io.File;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;

public class NekoLaunchDelegate extends ExternalProgramFileLaunchDelegate
{
	private NekoVMPreferences nekoPreferences;
	private File nekoDir;

	@Override
	protected ProcessBuilder createInitialProcessBuilder(IFile targetFile,
			ILaunchConfiguration configuration, String mode)
			throws CoreException
	{
		// Kept in fields because processEnvironment needs them later in the same launch; this
		// relies on the inherited launch calling createInitialProcessBuilder before
		// processEnvironment.
		nekoPreferences = new NekoVMPreferences();
		nekoDir = nekoPreferences.getDefaultDir();
		if (nekoDir == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
					"Neko VM installation directory is not defined.", null));
		}
		if (!nekoPreferences.validateInstallDir(nekoDir)) {
			throw new CoreException(
					new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
							"Neko VM installation directory is invalid: "
									+ nekoDir, null));
		}
		final File nekoVm = NekoVMPreferences.getNekoVMExecutable(nekoDir);
		// Only the file name is passed, relative to the project directory that the inherited
		// launch sets as working directory.
		return new ProcessBuilder(nekoVm.getAbsolutePath(), targetFile.getName());
	}

	@Override
	protected void processEnvironment(ILaunchConfiguration configuration,
			Map<String, String> environment) throws CoreException
	{
		super.processEnvironment(configuration, environment);
		// Runs after the configured variables have been merged into the environment.
		nekoPreferences.setupLauncherEnvironment(environment, nekoDir);
	}
}
