/*
 * Runs the target file with the node program, resolved as a bare command name, passing the file
 * name as the script argument, and sets one extra environment variable on each launch.
 */
package com.mitator.fdt.haxe.core.launch;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class NodeJsLaunchDelegate extends ExternalProgramFileLaunchDelegate
{
	private static final String NODE_NO_READLINE = "NODE_NO_READLINE";
	private static final String NODE_PROGRAM = "node";

	@Override
	protected ProcessBuilder createInitialProcessBuilder(IFile targetFile,
			ILaunchConfiguration configuration, String mode)
			throws CoreException
	{
		return new ProcessBuilder(NODE_PROGRAM, targetFile.getName());
	}
	
	@Override
	protected void processEnvironment(ILaunchConfiguration configuration,
			Map<String, String> environment) throws CoreException
	{
		super.processEnvironment(configuration, environment);
		// Put after the configured environment is merged, so this value replaces any
		// NODE_NO_READLINE coming from the configuration or the inherited environment.
		environment.put(NODE_NO_READLINE, "1");
	}
}
