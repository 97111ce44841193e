package com.mitator.fdt.haxe.core.launch;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Launches a file with an external program whose process builder is provided
 * by subclasses.
 * 
 *
 */
public abstract class ExternalProgramFileLaunchDelegate
	extends AbstractFileLaunchDelegate
{
	/**
	 * Decides whether ${...} variables in the argument string are expanded before launch.
	 */
	private final boolean performStringSubstitution;

	/**
	 * Creates a new launch delegate.
	 * <p>
	 * The program argument string from the launch configuration will be
	 * undergo string substitution.
	 */
	protected ExternalProgramFileLaunchDelegate()
	{
		this(true);
	}

	/**
	 * Creates a new launch delegate.
	 * @param performStringSubstitution set to {@code true} to indicate that 
	 * the program argument string from the launch configuration will be
	 * undergo string substitution
	 */
	protected ExternalProgramFileLaunchDelegate(boolean performStringSubstitution)
	{
		this.performStringSubstitution = performStringSubstitution;
	}

	/**
	 * Starts the external program in the project directory of the target file
	 * with the configured arguments and environment and registers the process
	 * with the launch.
	 */
	@Override
	protected final void launch(IFile targetFile,
			ILaunchConfiguration configuration, String mode, ILaunch launch,
			IProgressMonitor monitor) throws CoreException
	{
		// Arguments are loaded first, so a substitution failure aborts before any process is
		// built.
		String programArgs = loadProgramArguments(configuration);
		ProcessBuilder builder = createInitialProcessBuilder(targetFile,
				configuration, mode);
		// The working directory is the project location, not the folder holding the file.
		builder.directory(getWorkingDirectory(targetFile));
		// The argument string is split as the platform splits program arguments: "-a -b" reaches
		// the program as two arguments, an empty string as none.
		builder.command().addAll(Arrays.asList(DebugPlugin.parseArguments(programArgs)));
		// The builder's environment starts as a copy of the current process environment;
		// processEnvironment edits this map in place.
		Map<String, String> environment = builder.environment();
		processEnvironment(configuration, environment);
		try {
			Process process = builder.start();
			// Registers the process with the launch, labelled by the file's project-relative path.
			DebugPlugin.newProcess(launch, process, targetFile
					.getProjectRelativePath().toString());
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
					"Error launching external program.", e));
		}
	}

	protected File getWorkingDirectory(IFile file)
	{
		return file.getProject().getLocation().toFile();
	}

	protected abstract ProcessBuilder createInitialProcessBuilder(
			IFile targetFile, ILaunchConfiguration configuration, String mode)
			throws CoreException;

	/**
	 * Loads the program arguments from the launch configuration through
	 * possible external string substitution.
	 * 
	 * @param configuration launch configuration providing the arguments
	 * @return the final argument string
	 * @throws CoreException on failure
	 */
	protected String loadProgramArguments(ILaunchConfiguration configuration)
			throws CoreException
	{
		// A missing attribute yields an empty string, so substitution never sees null.
		String args = configuration.getAttribute(LaunchConstants.ATTR_PROGRAM_ARGUMENTS, "");
		if (!performStringSubstitution) return args;
		return VariablesPlugin.getDefault().getStringVariableManager()
				.performStringSubstitution(args);
	}

	/**
	 * Processes the environment variables for the given launch configuration.
	 * <p>
	 * This method reads the launch configuration's definition of environment
	 * variables and whether they should be appended to the current environment.
	 * <p>
	 * An environment is processed accordingly and the resultant environment is
	 * returned in the same environment map instance (modified).
	 * 
	 * @param configuration the launch configuration specifying the environment
	 * @param environment the environment map to be processed
	 * @throws CoreException on any error
	 */
	protected void processEnvironment(ILaunchConfiguration configuration,
			Map<String, String> environment) throws CoreException
	{
		// Configured variables override inherited ones of the same name.
		Map<String, String> configEnv = configuration.getAttribute(
				ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, Collections
						.<String, String> emptyMap());
		boolean appendEnv = configuration.getAttribute(
				ILaunchManager.ATTR_APPEND_ENVIRONMENT_VARIABLES, true);
		// With append turned off, only the configured variables remain; append defaults to true.
		if (!appendEnv) {
			environment.clear();
		}
		environment.putAll(configEnv);
	}
}
