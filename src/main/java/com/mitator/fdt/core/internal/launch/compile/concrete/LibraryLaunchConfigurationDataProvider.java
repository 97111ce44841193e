/*
 * Holds the library launch settings: three pass flags, each true when absent, and a free argument
 * string that is empty when absent. The output defaults to standart.swc and is resolved against
 * the project location when relative. The library launch creates a LibraryCompilerRunnable and has
 * no finish task.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.ICompilerFinishRunnable;

import java.io.File;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class LibraryLaunchConfigurationDataProvider extends
		LaunchConfigurationDataProvider {

	public boolean passCp;

	public boolean passSwcs;

	public boolean passExterns;

	public String arguments;

	public LibraryLaunchConfigurationDataProvider(
			ILaunchConfiguration configuration) throws CoreException {
		super(configuration);
		passCp = configuration.getAttribute(
				"PASS_CP", true);
		passSwcs = configuration.getAttribute(
				"PASS_SWCS", true);
		passExterns = configuration.getAttribute(
				"PASS_EXTERNS", true);
		arguments = configuration.getAttribute(
				"ARGUMENTS", "");
	}

	/**
	 * This runs from the superclass constructor, before this class's fields are assigned, so it
	 * uses only superclass state such as project.
	 */
	@Override
	public File getOutputFile(ILaunchConfiguration configuration)
			throws CoreException {
		String output = configuration.getAttribute(
				"OUTPUT",
				"standart.swc");
		if (!isAbsolute(output)) {
			output = getAbsolutePath(output).toString();
		}

		return new File(output);
	}

	@Override
	public CompilerRunnable<?> createRunnable() {
		return new LibraryCompilerRunnable(this);
	}

	@Override
	public ICompilerFinishRunnable getFinishTask(
			ILaunchConfiguration configuration, Set<LaunchMode> modes) {
		return null;
	}

}
