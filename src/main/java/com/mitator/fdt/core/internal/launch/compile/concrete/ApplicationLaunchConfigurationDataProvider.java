/*
 * Reads an application launch configuration into the fields the compile steps use: the compiler
 * argument settings, taken from the named project when USE_PROJECT_COMPILER_ARGUMENTS is true and
 * from the launch otherwise, the main class file, the output file and the START_SWF_ENABLED flag.
 * compilerArgumentSettings is assigned before getMainClassFile runs, because that method reads it.
 * createRunnable pairs the provider with ApplicationCompilerRunnable, and getFinishTask supplies
 * the task run after compiling.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.ICompilerArgumentSettings;
import com.mitator.fdt.core.launch.LaunchConfigCompilerSettingsAdapter;
import com.mitator.fdt.core.launch.LaunchCoreUtil;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IApplicationDataProvider;
import com.mitator.fdt.core.launch.compile.ICompilerFinishRunnable;
import com.mitator.fdt.core.launch.swf.SwfStarter;
import com.mitator.fdt.core.resources.IFlashProject;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;

public class ApplicationLaunchConfigurationDataProvider extends
		LaunchConfigurationDataProvider implements IApplicationDataProvider {

	public File mainClassFile;
	boolean startSwf;
	public ICompilerArgumentSettings compilerArgumentSettings;

	public ApplicationLaunchConfigurationDataProvider(
			ILaunchConfiguration configuration) throws CoreException {
		super(configuration);

		compilerArgumentSettings = getCompilerArgumentSettingsOf(configuration);

		mainClassFile = getMainClassFile(configuration);
		startSwf = configuration.getAttribute("START_SWF_ENABLED", false);
	}

	protected ICompilerArgumentSettings getCompilerArgumentSettingsOf(
			ILaunchConfiguration configuration) throws CoreException {

		if (configuration.getAttribute(
				"USE_PROJECT_COMPILER_ARGUMENTS",
				false)) {
			String projectName = configuration.getAttribute(
					"PROJECT_NAME", "");
			return getProjectCompilerArgumentSettings(projectName);
		}
		return new LaunchConfigCompilerSettingsAdapter(configuration,
				ICompilerArgumentSettings.DEFAULTS);

	}

	protected ICompilerArgumentSettings getProjectCompilerArgumentSettings(
			String projectName) {

		IProject project = FDTCorePlugin.getWorkspace().getRoot()
				.getProject(projectName);
		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);

		return flashProject.getCompilerArgumentSettings();
	}

	protected File getMainClassFile(ILaunchConfiguration configuration)
			throws CoreException {
		if (compilerArgumentSettings.getPassMainclass()) {
			// MAIN_CLASS is tried first as a project member, using its location; if it is not a
			// member, as a path that exists as given; otherwise as a path under the project
			// location, even if missing. A member with no location gives null.
			String mainClass = "";
			if (compilerArgumentSettings.getPassMainclass()) {
				mainClass = configuration.getAttribute(
						"MAIN_CLASS", "");

				IPath mainClassPath = project.getLocation().append(
						mainClass);
				
				IResource member = project.findMember(mainClass);
				if (member != null) {
					IPath location = member.getLocation();
					if(location != null) return location.toFile();
				} else {

				    File mainClassFile = new File(mainClass); 
				    if (mainClassFile.exists()) return mainClassFile;

				    return mainClassPath.toFile();
				}
				return null;

			} else {
				return null;
			}
		} else {

			// The main class follows the "--" separator in the compiler arguments
			List<String> arguments = LaunchCoreUtil
					.trimArguments(compilerArgumentSettings.getArguments());
			// For example [-debug=true, --, src/Main.as] gives src/Main.as; with no "--", or "--"
			// as the last token, null is returned.
			int index = arguments.indexOf("--");
			if(index<0 || index >= arguments.size() - 1) return null;
			String name = arguments.get(index+1);
			// User variables are resolved with no launch modes and double quotes are stripped; the
			// path is not made absolute.
			name = resolveUserVariables(name, EnumSet.noneOf(LaunchMode.class)).replace("\"", "");
			return new File(name);
		}
	}
	
	@Override
	public File getOutputFile(ILaunchConfiguration configuration) throws CoreException {
		// Defaults to standard.swf; after variables are resolved and quotes removed, a relative
		// path is passed to getAbsolutePath.
		String startPath = configuration.getAttribute(
				"OUTPUT", "standard.swf");
		
		startPath = resolveUserVariables(startPath, EnumSet.noneOf(LaunchMode.class)).replace("\"", "");
		String output = startPath;
		if(!isAbsolute(startPath)) {
			output = getAbsolutePath(startPath).toString();
		}
		return new File(output);
	}

	@Override
	public CompilerRunnable<?> createRunnable() {
		return new ApplicationCompilerRunnable(this);
	}

	@Override
	public ICompilerFinishRunnable getFinishTask(
			final ILaunchConfiguration configuration,
			final Set<LaunchMode> modes) {

		// Null when START_SWF_ENABLED is false, so callers must handle having no finish task.
		return (startSwf) ? new SwfStarter(this, configuration, modes) : null;
	}
}
