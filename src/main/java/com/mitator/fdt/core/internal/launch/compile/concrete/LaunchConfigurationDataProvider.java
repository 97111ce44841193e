/*
 * Reads a launch configuration into public fields, which compiler runnables and configurators read
 * either directly or through the getters. The constructor fills the SDK location, project, output
 * file, runtime, SDK name and source folders only when PROJECT_NAME is non-empty. It then reads
 * the pre- and post-compile Ant paths and the only-launch flag in every case. Subclasses supply
 * the output file, the runnable that drives compilation and the finish task. Placeholder
 * resolution rewrites {project}, {debug}, {flexSDK}, {playerVersion} and every workspace path
 * variable in braces, using the project and flexSdkLocation fields the constructor has set.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IApplicationDataProvider;
import com.mitator.fdt.core.launch.compile.ICompilerFinishRunnable;
import com.mitator.fdt.core.launch.compile.ILaunchConfigurationDataProvider;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.resources.IFlashProject;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;

public abstract class LaunchConfigurationDataProvider implements
		ILaunchConfigurationDataProvider, IApplicationDataProvider {

	public String flexSdkLocation;
	public IProject project;
	public File[] sourceFolders;
	public IProjectType.Runtime runtime;
	public File outputFile;
	public IPath preCompileAntFile;
	public IPath postCompileAntFile;
	public String configName;
	public String projectName;
	public String flexSdkName;
	public String linkReport;
	public boolean onlyLaunchSwf;
	public Map<String, Object> attributes;

	public LaunchConfigurationDataProvider(ILaunchConfiguration configuration)
			throws CoreException {
		configName = configuration.getName();
		projectName = configuration
				.getAttribute("PROJECT_NAME", "");
		if (projectName.length() > 0) {
			// getOutputFile is abstract and runs here, inside this constructor, so a subclass
			// version runs before the subclass's own fields are assigned. The project is already
			// set by then, so it can resolve relative paths.
			flexSdkLocation = getFlexSdkLocation(configuration);
			project = getProject(configuration);
			outputFile = getOutputFile(configuration);
			if (project != null) {
				IFlashProject flashProject = project
						.getAdapter(IFlashProject.class);
				runtime = flashProject.getRuntime();
				flexSdkName = flashProject.getSdkName();
				sourceFolders = getSourceFolders(project);
			}
		}
		// These Ant paths are resolved through getAbsolutePathOrNullIfEmpty, so placeholders in
		// them are expanded and relative paths end up under the project location.
		postCompileAntFile = getAbsolutePathOrNullIfEmpty(configuration
				.getAttribute("POST_COMPILE_ANT", ""));
		preCompileAntFile = getAbsolutePathOrNullIfEmpty(configuration
				.getAttribute("PRE_COMPILE_ANT", ""));
		// The hasAttribute check makes an unset flag read as false.
		onlyLaunchSwf = configuration
				.hasAttribute("ONLY_LAUNCH_SWF")
				&& configuration.getAttribute(
						"ONLY_LAUNCH_SWF", false);
	}

	/**
	 * Treats each source classpath entry name as a folder path relative to the project and keeps
	 * the filesystem location only of folders that exist. The result is an empty array when no
	 * entry matches.
	 */
	private File[] getSourceFolders(IProject project) {
		IFlashProject adapter = project
				.getAdapter(IFlashProject.class);
		Iterator<ClasspathEntry> sourceIterator = adapter.getServiceFactory()
				.getClasspath().sourceIterator();
		List<File> files = new ArrayList<File>();
		while (sourceIterator.hasNext()) {
			ClasspathEntry next = sourceIterator.next();
			IFolder folder = project.getFolder(next.name);
			if (folder.exists()) {
				files.add(folder.getLocation().toFile());
			}
		}
		return files.toArray(new File[files.size()]);
	}

	abstract public File getOutputFile(ILaunchConfiguration configuration)
			throws CoreException;

	protected IProject getProject(ILaunchConfiguration configuration)
			throws CoreException {
		String projectName = configuration.getAttribute(
				"PROJECT_NAME", "");
		return FDTCorePlugin.getWorkspace().getRoot().getProject(projectName);
	}

	protected String getFlexSdkLocation(ILaunchConfiguration configuration)
			throws CoreException {
		return FDTCorePlugin.getDefault().getSdkPreference()
				.getProjectSdkLocation(
						configuration.getAttribute(
								"PROJECT_NAME", ""));
	}

	protected boolean isAbsolute(String path) {
		return new Path(path).isAbsolute();
	}

	/**
	 * A null or empty path gives null. Placeholders are resolved with an empty mode set, so
	 * {debug} becomes "false". An absolute result is used as it is, and anything else is resolved
	 * against the project.
	 */
	protected IPath getAbsolutePathOrNullIfEmpty(String path)
			throws CoreException {
		if (path != null && path.length() > 0) {
			String resolved = resolveUserVariables(path,
					EnumSet.noneOf(LaunchMode.class));
			if (isAbsolute(resolved)) {
				return new Path(resolved);
			}
			return getAbsolutePath(resolved);
		}
		return null;
	}

	/**
	 * A path that already lies under the project location is returned unchanged; any other path is
	 * appended to that location. For example, with the project at /ws/app, "build/post.xml"
	 * becomes /ws/app/build/post.xml, while "/ws/app/build/post.xml" is kept as it is.
	 */
	protected IPath getAbsolutePath(String projectRelativeClass)
			throws CoreException {
		IPath projectPath = project.getLocation();
		if (projectPath.isPrefixOf(new Path(projectRelativeClass))) {
			return new Path(projectRelativeClass);
		}
		IPath mainClassPath = project.getLocation().append(
				projectRelativeClass);
		return mainClassPath;
	}

	abstract public CompilerRunnable<?> createRunnable();

	abstract public ICompilerFinishRunnable getFinishTask(
			ILaunchConfiguration configuration, Set<LaunchMode> modes);

	/**
	 * Replaces the fixed placeholders first and the workspace path variables after them, and every
	 * occurrence of each is swapped. For example, "{project}/bin -debug={debug}" with the project
	 * at /ws/app in DEBUG mode gives "/ws/app/bin -debug=true".
	 */
	public String resolveUserVariables(String arguments, Set<LaunchMode> modes) {
		String result = arguments;
		String projectLocation = project.getLocation().toString();
		result = result.replace("{project}", projectLocation);
		boolean debug = modes.contains(LaunchMode.DEBUG);
		result = result.replace("{debug}", "" + debug);
		String sdk = flexSdkLocation;
		result = result.replace("{flexSDK}", sdk);
		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		String targetVersion = flashProject.getPlayerVersion();
		result = result.replace("{playerVersion}", targetVersion);
		result = replacePathVariables(result);
		return result;
	}

	/**
	 * For every workspace path variable NAME, replaces {NAME} with that variable's value as a path
	 * string.
	 */
	private String replacePathVariables(String result) {
		IPathVariableManager pathVariableManager = FDTCorePlugin.getWorkspace()
				.getPathVariableManager();
		for (String pvName : pathVariableManager.getPathVariableNames()) {
			String pathValue = getPath(pathVariableManager, pvName);
			result = result.replace("{" + pvName + "}", pathValue);
		}
		return result;
	}

	// uses getURIValue when the manager provides it, otherwise the older getValue
	private String getPath(IPathVariableManager pathVariableManager,
			String pvName) {
		try {
			if (pathVariableManager.getClass().getMethod("getURIValue",
					String.class) != null) {
				return getPathFromURIValue(pathVariableManager, pvName);
			}
		} catch (SecurityException | NoSuchMethodException e) {
			// ignore
		}
		return getPathFromValue(pathVariableManager, pvName);
	}

	@SuppressWarnings("deprecation")
	private String getPathFromValue(IPathVariableManager pathVariableManager,
			String pvName) {
		return pathVariableManager.getValue(pvName).toString();
	}

	@SuppressWarnings("restriction")
	private String getPathFromURIValue(IPathVariableManager pathVariableManager,
			String pvName) {
		// Turns the URI into a URL and uses its file part. A URI that cannot be turned into a URL
		// substitutes an empty string.
		try {
			return pathVariableManager.getURIValue(pvName).toURL().getFile()
					.toString();
		} catch (MalformedURLException e) {
			return "";
		}
	}

	@Override
	public String getFlexSdkLocation() {
		return flexSdkLocation;
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public File getOutputFile() {
		return outputFile;
	}

	@Override
	public String getFlexSdkName() {
		return flexSdkName;
	}

	@Override
	public File[] getSourceFolders() {
		return sourceFolders;
	}

	@Override
	public IProjectType.Runtime getRuntime() {
		return runtime;
	}

	@Override
	public boolean isOnlyLaunchSwf() {
		return onlyLaunchSwf;
	}

	/**
	 * The constructor never sets attributes, so the field stays null until this method is called.
	 */
	public void initAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

}
