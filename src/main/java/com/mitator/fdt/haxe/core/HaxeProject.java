package com.mitator.fdt.haxe.core;

import com.mitator.fdt.haxe.core.compiler.HXMLParserFormatter;
import com.mitator.fdt.haxe.core.compiler.HaxeCompilerCall;
import com.mitator.fdt.haxe.core.sdkprefs.HaxeSDKPreferences;
import com.mitator.fdt.haxe.core.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.osgi.service.prefs.Preferences;

/**
 * A haXe view of a workspace project: its SDK, its project hxml file and what that file says
 * (source and output paths), the shadow copies the editor compiles, and the type models that
 * {@link LoadProjectModelJob} loads from the project's ".hxtypes" folder.
 */
public class HaxeProject {

	/**
	 * The type models of each project, by project name. Replaced as a whole by each load.
	 */
	private static final Map<String, ProjectModels> MODELS = new ConcurrentHashMap<String, ProjectModels>();

	private final IProject project;

	private HaxeProject(IProject project) {
		this.project = project;
	}

	/**
	 * Returns null for a null project or one that is closed or does not exist.
	 */
	public static HaxeProject create(IProject project) {
		if (project == null || !project.isAccessible()) {
			return null;
		}
		return new HaxeProject(project);
	}

	public IProject getProject() {
		return project;
	}

	private Preferences getProjectPreferences() {
		return new ProjectScope(project).getNode(Activator.PLUGIN_ID);
	}

	/**
	 * The project's own SDK when it overrides the workspace one, else the workspace SDK.
	 */
	public File getSDK() throws CoreException {
		Preferences prefs = getProjectPreferences();
		if (prefs.getBoolean(Constants.PROJECT_PROPERTY_SDK_PATH_OVERRIDE, false)) {
			String sdkPath = prefs.get(Constants.PROJECT_PROPERTY_SDK_PATH, null);
			if (sdkPath != null && sdkPath.trim().length() > 0) {
				return new File(sdkPath.trim());
			}
		}
		File sdkDir = new HaxeSDKPreferences().getDefaultDir();
		if (sdkDir == null) {
			throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, 0,
					"No haXe SDK is configured for project " + project.getName() //$NON-NLS-1$
							+ ". Set the haXe SDK installation in the preferences.", null)); //$NON-NLS-1$
		}
		return sdkDir;
	}

	/**
	 * The project-relative path of the project hxml file, "project.hxml" unless the project sets
	 * another.
	 */
	public String getProjectHXMLPath() {
		return getProjectPreferences().get(Constants.PROJECT_PROPERTY_PROJECT_HXML_PATH,
				Constants.DEFAULT_PROJECT_HXML);
	}

	/**
	 * The compiler calls of the project hxml file; empty when the file does not exist.
	 */
	List<HaxeCompilerCall> getCompilerCalls() throws CoreException, IOException {
		IFile hxml = project.getFile(getProjectHXMLPath());
		if (!hxml.exists()) {
			return Collections.emptyList();
		}
		return HXMLParserFormatter.parse(hxml.getContents(true));
	}

	/**
	 * The output files (or folders) of all compiler calls, relative to the project. Outputs that
	 * lie outside the project are left out.
	 */
	public List<IPath> getOutputPaths() throws CoreException, IOException {
		Set<IPath> result = new LinkedHashSet<IPath>();
		for (HaxeCompilerCall call : getCompilerCalls()) {
			IPath output = toProjectRelative(call.getOutputFile());
			if (output != null) {
				result.add(output);
			}
		}
		return new ArrayList<IPath>(result);
	}

	/**
	 * The class paths of all compiler calls, relative to the project, each once. Class paths
	 * outside the project are left out.
	 */
	public List<IPath> getSourcePaths() throws CoreException, IOException {
		Set<IPath> result = new LinkedHashSet<IPath>();
		for (HaxeCompilerCall call : getCompilerCalls()) {
			for (IPath classPath : call.getClassPaths()) {
				IPath path = toProjectRelative(classPath);
				if (path != null) {
					result.add(path);
				}
			}
		}
		return new ArrayList<IPath>(result);
	}

	/**
	 * The containers the compiler writes into: the output folder itself for folder outputs, the
	 * folder holding the output file otherwise.
	 */
	public List<IContainer> getOutputContainers() throws CoreException, IOException {
		List<IContainer> result = new LinkedList<IContainer>();
		for (HaxeCompilerCall call : getCompilerCalls()) {
			IPath output = toProjectRelative(call.getOutputFile());
			if (output == null) {
				continue;
			}
			IContainer container;
			if (call.getOutputType() != null && call.getOutputType().isDirectory()) {
				container = output.segmentCount() == 0 ? project : project.getFolder(output);
			} else {
				container = project.getFile(output).getParent();
			}
			if (!result.contains(container)) {
				result.add(container);
			}
		}
		return result;
	}

	/**
	 * A relative path stays as it is; an absolute one is made relative when it lies in the project
	 * and is dropped (null) otherwise.
	 */
	private IPath toProjectRelative(IPath path) {
		if (path == null) {
			return null;
		}
		if (!path.isAbsolute()) {
			return path;
		}
		IPath location = project.getLocation();
		if (location != null && location.isPrefixOf(path)) {
			return path.makeRelativeTo(location);
		}
		return null;
	}

	// Shadow copies

	/**
	 * The shadow folder of this project for the calling thread, so that the reconciler and content
	 * assist never share one.
	 */
	private File getShadowRoot() {
		File base;
		Activator activator = Activator.getInstance();
		if (activator != null) {
			base = activator.getStateLocation().append("shadow").toFile(); //$NON-NLS-1$
		} else {
			base = new File(System.getProperty("java.io.tmpdir"), "haxe-shadow"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new File(new File(base, project.getName()), Long.toString(Thread.currentThread().getId()));
	}

	/**
	 * Returns the folder in which the compiler runs on a shadow copy of the source at the given
	 * project-relative path. It mirrors the project layout: the shadow copy sits at the same
	 * relative path, and a copy of the project hxml file names both the project's real class
	 * paths and their shadow counterparts, the latter last so that their files take precedence.
	 */
	public File getShadowDir(IPath sourcePath) throws IOException, CoreException {
		File shadowDir = getShadowRoot();
		File sourceDir = sourcePath.segmentCount() > 1
				? FileUtils.getFileDescendant(shadowDir, sourcePath.removeLastSegments(1))
				: shadowDir;
		if (!sourceDir.isDirectory() && !sourceDir.mkdirs()) {
			throw new IOException("Could not create shadow directory: " + sourceDir); //$NON-NLS-1$
		}
		List<HaxeCompilerCall> shadowCalls = new ArrayList<HaxeCompilerCall>();
		for (HaxeCompilerCall call : getCompilerCalls()) {
			HaxeCompilerCall shadowCall = call.clone();
			shadowCall.clearClassPaths();
			for (IPath classPath : call.getClassPaths()) {
				shadowCall.addClassPath(classPath.isAbsolute() ? classPath
						: (classPath.segmentCount() == 0 ? project.getLocation() : project.getFolder(classPath).getLocation()));
			}
			for (IPath classPath : call.getClassPaths()) {
				if (!classPath.isAbsolute()) {
					shadowCall.addClassPath(classPath);
				}
			}
			shadowCalls.add(shadowCall);
		}
		File hxml = FileUtils.getFileDescendant(shadowDir, new Path(getProjectHXMLPath()));
		File hxmlDir = hxml.getParentFile();
		if (!hxmlDir.isDirectory() && !hxmlDir.mkdirs()) {
			throw new IOException("Could not create shadow directory: " + hxmlDir); //$NON-NLS-1$
		}
		HXMLParserFormatter.format(shadowCalls, new FileOutputStream(hxml));
		return shadowDir;
	}

	/**
	 * Creates the (empty) shadow copy of a project file at its project-relative path in the shadow
	 * folder and returns it.
	 */
	public File createShadowFile(IFile file) throws IOException, CoreException {
		IPath sourcePath = file.getProjectRelativePath();
		File shadowFile = FileUtils.getFileDescendant(getShadowDir(sourcePath), sourcePath);
		if (!shadowFile.exists() && !shadowFile.createNewFile()) {
			throw new IOException("Could not create shadow file: " + shadowFile); //$NON-NLS-1$
		}
		return shadowFile;
	}

	/**
	 * Deletes the calling thread's shadow folder with everything in it.
	 */
	public void cleanShadowDir() throws IOException {
		File shadowDir = getShadowRoot();
		if (shadowDir.isDirectory()) {
			FileUtils.removeDir(shadowDir);
		}
	}

	// Type models

	/**
	 * The model of the SDK types, or null before the project's types have been loaded.
	 */
	public HaxeModel getSDKModel() {
		ProjectModels models = MODELS.get(project.getName());
		return models != null ? models.sdkModel : null;
	}

	/**
	 * The models of the compiler calls whose class paths hold the given project-relative path; all
	 * of the project's models when none does. Empty before the project's types have been loaded.
	 */
	public Collection<HaxeModel> getProjectModels(IPath path) {
		ProjectModels models = MODELS.get(project.getName());
		if (models == null) {
			return Collections.emptyList();
		}
		List<HaxeModel> result = new LinkedList<HaxeModel>();
		List<HaxeModel> all = new LinkedList<HaxeModel>();
		for (CallModel callModel : models.callModels) {
			all.add(callModel.model);
			for (IPath classPath : callModel.classPaths) {
				if (path != null && classPath.isPrefixOf(path)) {
					result.add(callModel.model);
					break;
				}
			}
		}
		return result.isEmpty() ? all : result;
	}

	/**
	 * Called by {@link LoadProjectModelJob} once a project's models are loaded.
	 */
	static void setModels(IProject project, HaxeModel sdkModel, List<CallModel> callModels) {
		MODELS.put(project.getName(), new ProjectModels(sdkModel, callModels));
	}

	/**
	 * The type model of one compiler call of the project hxml, with that call's class paths.
	 */
	static final class CallModel {
		final List<IPath> classPaths;
		final HaxeModel model;

		CallModel(List<IPath> classPaths, HaxeModel model) {
			this.classPaths = classPaths;
			this.model = model;
		}
	}

	private static final class ProjectModels {
		final HaxeModel sdkModel;
		final List<CallModel> callModels;

		ProjectModels(HaxeModel sdkModel, List<CallModel> callModels) {
			this.sdkModel = sdkModel;
			this.callModels = callModels;
		}
	}
}
