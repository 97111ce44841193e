/*
 * Sets up a Haxe project in one workspace operation. It saves the SDK and HXML settings to
 * project-scoped preferences and adds the Haxe nature. It then builds a single compiler call from
 * the source paths, output type, output file and main class. It creates the source and output
 * folders and writes that call as the HXML file if it is missing. Last, it creates the main class
 * file in the first source path through EntityCreator.
 */
package com.mitator.fdt.haxe.core.template;

import com.mitator.fdt.haxe.core.Activator;
import com.mitator.fdt.haxe.core.HaxeNature;
import com.mitator.fdt.haxe.core.compiler.HXMLParserFormatter;
import com.mitator.fdt.haxe.core.compiler.HaxeCompilerCall;
import com.mitator.fdt.haxe.core.compiler.HaxeOutputType;
import com.mitator.fdt.haxe.core.utils.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Operation to configure a haXe project, used by {@link HaxeTemplateExtension#extendProject}.
 */
public class HaxeProjectConfigurer implements IWorkspaceRunnable {

	private static final String TEMPLATE_MAIN_CLASS_DECL = "mainClassDecl"; //$NON-NLS-1$

	private final IProject project;

	private final IHaxeProjectConfiguration config;

	public HaxeProjectConfigurer(IProject project,
			IHaxeProjectConfiguration config) {
		this.project = project;
		this.config = config;
	}

	public void run(IProgressMonitor monitor) throws CoreException {
		// There are five fixed units (preferences, nature, output folder, HXML file, main class)
		// plus one folder-creation unit for each source path.
		int work = 5; // see below
		List<IPath> sourcePaths = config.getSourcePaths();
		if (sourcePaths != null)
			work += sourcePaths.size();
		SubMonitor progress = SubMonitor.convert(monitor, work);

		// save preferences
		String hxmlPath = config.getHxmlPath();
		try {
			Preferences prefs = getPreferencesNode();
			prefs.putBoolean("sdkPathOverride", config //$NON-NLS-1$
					.isProjectSpecificSDK());
			String sdkPath = config.getSDKPath();
			if (sdkPath != null) {
				prefs.put("sdkPath", sdkPath); //$NON-NLS-1$
			}
			if (hxmlPath != null)
				prefs.put("hxmlPath", hxmlPath); //$NON-NLS-1$
			// flush() persists the values; a BackingStoreException here aborts the whole run.
			prefs.flush();
			progress.worked(1);
		} catch (BackingStoreException e) {
			throw new CoreException(new Status(IStatus.ERROR,
					"com.mitator.fdt.haxe.core", 0, //$NON-NLS-1$
					"Error saving project settings.", e));
		}

		// A failure to add the nature is logged inside addHaxeNature, not thrown, so configuration
		// continues.
		addHaxeNature();
		progress.worked(1);
		
		// add class paths from source paths
		HaxeCompilerCall call = new HaxeCompilerCall();
		// These class paths only reach disk through the HXML file written below.
		if (sourcePaths != null) {
			for (IPath sourcePath : sourcePaths)
				call.addClassPath(sourcePath);
		}

		// set output type, output file and main class
		HaxeOutputType outputType = config.getOutputType();
		if (outputType != null)
			call.setOutputType(outputType);

		String outputPath = config.getOutputPath();
		if (outputPath != null)
			call.setOutputFile(new Path(outputPath));
		
		String mainClass = config.getMainClassName();
		if (mainClass != null)
			call.setMainClass(mainClass);

		// create folders
		if (sourcePaths != null) {
			for (IPath sourcePath : sourcePaths) {
				IFolder sourceFolder = project.getFolder(sourcePath);
				if (!sourceFolder.exists())
					ResourceUtils.recurseCreateContainer(sourceFolder, progress
							.newChild(1));
			}
		}
		// The three remaining units are for the output folder, the HXML file and the main class;
		// the setWorkRemaining calls below shrink the count so that skipped steps still complete
		// the monitor.
		progress.setWorkRemaining(3);
		IContainer outputFolder;
		// A directory output type treats outputPath as the folder itself; otherwise the folder is
		// the parent of the output file.
		if (outputType != null && outputType.isDirectory()) {
			outputFolder = project.getFolder(outputPath);
		} else {
			IFile outputFile = project.getFile(outputPath);
			outputFolder = outputFile.getParent();
		}
		if (outputFolder.exists() == false)
			ResourceUtils.recurseCreateContainer(outputFolder, progress
					.newChild(1));

		// create project file if missing
		progress.setWorkRemaining(2);
		// A null hxmlPath means no HXML file, and an existing HXML file is left unchanged.
		try {
			IFile projectFile = hxmlPath != null ? project.getFile(hxmlPath) : null;
			if (projectFile != null && !projectFile.exists()) {
				ByteArrayOutputStream projectFileContent = new ByteArrayOutputStream();
				// The HXML content holds exactly the one compiler call built above.
				HXMLParserFormatter.format(Arrays.asList(call), projectFileContent);
				projectFile.create(new ByteArrayInputStream(projectFileContent
						.toByteArray()), false, progress.newChild(1));
			}
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR,
					"com.mitator.fdt.haxe.core", 0, //$NON-NLS-1$
					"Error constructing project HXML file.", e));
		}

		// One unit is left for the main class.
		progress.setWorkRemaining(1);
		// create main class file if missing
		if (mainClass != null && sourcePaths != null && sourcePaths.size() > 0) {
			// compute package and class names
			String packageName;
			// For example, "com.foo.Main" splits into package "com.foo" and class "Main"; a name
			// with no dot goes in the default package.
			String className;
			int dotIndex = mainClass.lastIndexOf('.');
			if (dotIndex == -1) {
				packageName = ""; //$NON-NLS-1$
				className = mainClass;
			} else {
				packageName = mainClass.substring(0, dotIndex);
				className = mainClass.substring(dotIndex + 1);
			}

			// create class and package folders
			IFolder sourceFolder = project.getFolder(sourcePaths.get(0));
			// The class is created in the first source path only, using the main-class declaration
			// template.
			EntityCreator creator = new EntityCreator(sourceFolder, packageName, className, TEMPLATE_MAIN_CLASS_DECL);
			if (!creator.getFile().exists())
				creator.createOperation().run(progress
						.newChild(1));
		}
	}

	/**
	 * Appends the Haxe nature id to the project's natures, returning early if it is already
	 * present.
	 */
	private void addHaxeNature() {
		try {
			IProjectDescription description = project.getDescription();
			String[] natures = description.getNatureIds();
			for (String nature : natures)
				if (HaxeNature.NATURE_ID.equals(nature))
					return; // haXe nature already present
			String[] newNatures = new String[natures.length + 1];
			System.arraycopy(natures, 0, newNatures, 0, natures.length);
			newNatures[natures.length] = HaxeNature.NATURE_ID;
			description.setNatureIds(newNatures);
			// Passing null means no progress monitor.
			project.setDescription(description, null);
		} catch (CoreException e) {
			Activator.getInstance().getLog().log(
					new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0, //$NON-NLS-1$
							"Error adding haXe nature to new project.", e));
		}
	}

	/**
	 * The preferences node is scoped to this project and keyed by the plugin id.
	 */
	private Preferences getPreferencesNode() {
		ProjectScope scope = new ProjectScope(project);
		Preferences node = scope.getNode("com.mitator.fdt.haxe.core"); //$NON-NLS-1$
		return node;
	}

}
