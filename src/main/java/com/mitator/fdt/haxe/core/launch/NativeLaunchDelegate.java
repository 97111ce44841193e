/*
 * Runs the target file itself as the program, using its file-system location as the command; the
 * inherited launch appends the configured arguments and environment.
 */
package com.mitator.fdt.haxe.core.launch;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class NativeLaunchDelegate extends ExternalProgramFileLaunchDelegate
{
	@Override
	protected ProcessBuilder createInitialProcessBuilder(IFile targetFile,
			ILaunchConfiguration configuration, String mode)
			throws CoreException
	{
		return new ProcessBuilder(targetFile.getLocation().toString());
	}
}
