/*
 * Builds a new workspace project from a project template inside a wizard's progress operation. run
 * creates and opens the project, adds the Flash nature when the template's extensions ask for it,
 * and copies the template's "project" directory into the project folder with plain java.io. It
 * then refreshes the workspace so those files are visible and builds the project classpath and
 * output folder. Linked resources and template extensions are added next, the classpath is written
 * to disk once, and the template's Ant file is run if there is one. The project handle and
 * template configuration are fixed at construction and read by every step.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.compile.IAntRunner;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.preferences.projectTemplate.AbstractTemplateVariableReplacer;
import com.mitator.fdt.core.preferences.projectTemplate.IProjectTemplate;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateConfiguration;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtension;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtensionConfiguration;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateFile;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateFolder;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateLinkedFile;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateLinkedFolder;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateLinkedResource;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateResource;
import com.mitator.fdt.core.preferences.projectTemplate.TemplateVariableReplacer;
import com.mitator.fdt.core.resources.AbstractDocumentLinks;
import com.mitator.fdt.core.resources.IBaseClasspath;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.resources.AutoLibFolder;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.prefs.BackingStoreException;

final class ProjectCreator implements IRunnableWithProgress {

	private final IProject project;
	private final ITemplateConfiguration templateConfiguration;

	ProjectCreator(IProject project, ITemplateConfiguration templateConfiguration) {
		this.project = project;
		this.templateConfiguration = templateConfiguration;
	}

	private IProject getProject() {
		return project;
	}

	/**
	 * The steps run in a fixed order. Template files are copied through java.io, so the refresh
	 * after copyTemplateStructure is needed before folder exists() checks in createTargetClasspath
	 * can see them. A CoreException from any step is wrapped in InvocationTargetException, and
	 * monitor.done runs on every path out.
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		int remainingWorkUnits = 10;
		monitor.beginTask("Creating Flash Project", remainingWorkUnits);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProjectDescription description = workspace.newProjectDescription(getProject().getName());
		IPath locationPath = templateConfiguration.getLocationPath();
		// When the configured path equals the workspace location, no location is set, so the
		// description keeps its default location.
		if (!Platform.getLocation().equals(locationPath))
			description.setLocation(locationPath);
		try {
			// Creation and opening are skipped for a project that already exists or is open, so
			// running this on an existing project still goes on to the template steps.
			boolean exists = getProject().exists();
			if (!exists) {
				getProject().create(description, new SubProgressMonitor(monitor, 1));
				remainingWorkUnits--;
			}
			if (!getProject().isOpen()) {
				getProject().open(new SubProgressMonitor(monitor, 1));
				remainingWorkUnits--;
			}
			IBaseClasspath clp = null;

			IProjectTemplate projectTemplate = templateConfiguration.getProjectTemplate();
			Assert.isNotNull(projectTemplate);
			IFlashProject flashProject = null;
			// The classpath working copy is read only when a Flash nature is added; otherwise clp
			// and flashProject stay null and the classpath and output-folder steps are skipped.
			if (needsFlashNature(templateConfiguration)) {
				clp = this.templateConfiguration.getClasspathWorkingCopy();
				flashProject = createFlashProject(monitor, clp);
			}
			activateMobilePlatforms(projectTemplate);
			copyTemplateStructure(projectTemplate);
			getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
			IClasspath sourceClasspath = null;
			if (flashProject != null) {
				sourceClasspath = createTargetClasspath(flashProject, clp);
				createOutputFolder(flashProject, templateConfiguration.getOutputFolder());
			}
			createLinkedResources(getProject(), projectTemplate);
			addExtensions(getProject(), templateConfiguration);
			// sourceClasspath had auto-write turned off in createTargetClasspath, so this is the
			// single point where the built classpath reaches disk, after the extensions have run.
			if (sourceClasspath != null)
				flushTargetClasspath(sourceClasspath);
			getProject().refreshLocal(IResource.DEPTH_INFINITE, new SubProgressMonitor(monitor, 1));
			remainingWorkUnits--;
			// Expanding the project in the explorer is queued on the UI thread because this
			// operation may run outside it.
			Display.getDefault().asyncExec(new Runnable() {

				public void run() {
					FlashExplorer.getActiveFlashExplorer().expandProject(getProject());
				}
			});
			IAntRunner runner = getProject().getAdapter(IAntRunner.class);
			String antFilePath = projectTemplate.getAntFile();
			if (antFilePath != null) {
				File antFile = new File(antFilePath);
				// A missing Ant file is logged rather than thrown, so project creation still
				// counts as successful.
				if (antFile.exists())
					runner.runAnt(antFile, getProject().getLocation().toFile(), new SubProgressMonitor(monitor, 1),
							projectTemplate.getInterpretation().toProperties(), false, true);
				else {
					FDTUIPlugin.log(new FileNotFoundException("Ant File: " + antFile.getAbsolutePath()));
				}
			}
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}
		finally {
			monitor.done();
		}

	}

	/**
	 * Sets one boolean preference per template platform, e.g. platform "p" gives the key
	 * "com.mitator.fdt.core.mobile.p.ACTIVE". A failed flush is logged and the remaining
	 * platforms are still stored.
	 */
	private void activateMobilePlatforms(IProjectTemplate projectTemplate) {
		// The node lives in the new project's own preference scope, so the platform flags apply to
		// this project only.
		IEclipsePreferences projectPreferences = new ProjectScope(getProject())
				.getNode("com.mitator.fdt.core");
		for (String platform : projectTemplate.getProjectPlatforms()) {
			String platformKey = "com.mitator.fdt.core.mobile." + platform + "." + "ACTIVE";

			projectPreferences.putBoolean(platformKey, true);
			try {
				projectPreferences.flush();
			} catch (BackingStoreException e) {
				FDTCorePlugin.log(e);
			}
		}
	}

	/**
	 * Configures the project with the SDK name and player version from the classpath working copy
	 * and the template's project type, then adds the nature.
	 */
	private IFlashProject createFlashProject(IProgressMonitor monitor, IBaseClasspath clp) throws CoreException {
		IFlashProject flashProject = getProject().getAdapter(IFlashProject.class);
		flashProject.configure(clp.getSdkName(), clp.getPlayerVersion(), templateConfiguration.getProjectTemplate()
				.getProjectType());
		flashProject.addNature(monitor);
		return flashProject;
	}

	/**
	 * Turns auto-write back on and writes the classpath that createTargetClasspath built in
	 * memory.
	 */
	private void flushTargetClasspath(IClasspath clp) {
		clp.setAutoWrite(true);
		clp.writeToFile();
	}

	/**
	 * Clears the project's classpath and rebuilds it from the working copy with auto-write off, so
	 * that nothing is written per entry. SDK-based entries are added by rawName. SOURCE entries
	 * get their folder created first. LIB entries copy their ASDoc and source links from the
	 * configuration's links into the project's links, and the file itself is not created. PROJECT
	 * entries pass extraData along. Entries of any other type are skipped.
	 */
	private IClasspath createTargetClasspath(IFlashProject flashProject, IBaseClasspath clp) throws CoreException {
		Iterator<ClasspathEntry> iterator = clp.iterator();
		IClasspath sourceClasspath = flashProject.getServiceFactory().getClasspath();
		sourceClasspath.clear();
		sourceClasspath.setAutoWrite(false);
		AbstractDocumentLinks links = templateConfiguration.getDocumentLinksWorkingCopy();
		AbstractDocumentLinks documentLinks = flashProject.getDocumentLinks();
		while (iterator.hasNext()) {
			ClasspathEntry entry = iterator.next();
			if (entry.sdkBased) {
				sourceClasspath.addSdkBasedSwc(new Path(entry.rawName));
			} else {
				String entryName = entry.name;
				if (entry.type == ClasspathEntryType.SOURCE) {
					IFolder folder = getProject().getFolder(entryName);
					createFolder(folder);
					sourceClasspath.addResource(folder);
				} else if (entry.type == ClasspathEntryType.LIB) {
					documentLinks.addASDocLink(entryName, links.getASDocLink(entryName));
					documentLinks.addSourceLink(entryName, links.getSourceLink(entryName));
					sourceClasspath.addLibrary(getProject().getFile(new Path(entryName)));
				} else if (entry.type == ClasspathEntryType.PROJECT) {
					sourceClasspath.addProject(entryName, entry.extraData);
				}
			}
		}
		// Each auto library folder is created on disk before it is registered.
		for (AutoLibFolder autoLibFolder : clp.getAutoLibFolders()) {
			IFolder folder = getProject().getFolder(autoLibFolder.path);
			createFolder(folder);
			sourceClasspath.addAutoLibFolder(folder);
		}
		return sourceClasspath;
	}

	/**
	 * Each linked file or folder gets its parent folders created, then a link to either a URI or a
	 * plain filesystem path, as isUri selects. REPLACE overwrites an existing link. Failures are
	 * logged per resource, so the rest are still linked, and resources of any other type are
	 * ignored.
	 */
	private void createLinkedResources(IProject newProject, IProjectTemplate projectTemplate) {
		List<ITemplateLinkedResource> resources = projectTemplate.getLinkedResources();
		for (ITemplateLinkedResource r : resources) {
			if (r instanceof ITemplateLinkedFile)
				try {
					IFile file = newProject.getFile(new Path(r.getPath()));
					createFolder(file.getParent());
					if (r.isUri())
						file.createLink(new URI(r.getLocation()), IResource.REPLACE, null);
					else
						file.createLink(new Path(r.getLocation()), IResource.REPLACE, null);
				} catch (CoreException e) {
					FDTUIPlugin.log(e);
				}
			catch (URISyntaxException e) {
				FDTUIPlugin.log(e);
			}
			else if (r instanceof ITemplateLinkedFolder)
				try {
					IFolder folder = newProject.getFolder(new Path(r.getPath()));
					createFolder(folder.getParent());
					if (r.isUri())
						folder.createLink(new URI(r.getLocation()), IResource.REPLACE, null);
					else
						folder.createLink(new Path(r.getLocation()), IResource.REPLACE, null);
				} catch (CoreException e) {
					FDTUIPlugin.log(e);
				}
			catch (URISyntaxException e) {
				FDTUIPlugin.log(e);
			}
		}
	}

	/**
	 * Configurations are looked up by the extension's position in the list, null slots included,
	 * so both lists must stay aligned index for index.
	 */
	private void addExtensions(IProject newProject, ITemplateConfiguration templateConfiguration) {
		int i = 0;
		List<ITemplateExtensionConfiguration> configs = templateConfiguration.getExtensionConfigurations();
		List<ITemplateExtension> extensions = templateConfiguration.getProjectTemplate().getExtensions();
		for (ITemplateExtension pte : extensions) {
			if (pte != null) {
				pte.extendProject(newProject, templateConfiguration, configs.get(i));
			}
			i++;
		}
	}

	/**
	 * Returns true when no extension is non-null, or when at least one non-null extension asks for
	 * the nature. For example, extensions [null, A] with A answering false give i=1 and nf=false,
	 * so the result is false. With no extensions, i=0 and the result is true.
	 */
	private boolean needsFlashNature(ITemplateConfiguration templateConfiguration) {
		int i = 0;
		int pos = 0;
		boolean nf = false;
		List<ITemplateExtensionConfiguration> configs = templateConfiguration.getExtensionConfigurations();
		List<ITemplateExtension> extensions = templateConfiguration.getProjectTemplate().getExtensions();
		for (ITemplateExtension pte : extensions) {
			if (pte != null) {
				nf |= pte.needsFlashNature(templateConfiguration, configs.get(pos));
				i++;
			}
			pos++;
		}
		return !(!nf && i != 0);
	}

	/**
	 * The output folder setting is stored even when it is the empty string; only a non-empty name
	 * leads to a folder being created.
	 */
	private void createOutputFolder(IFlashProject flashProject, String defaultOutputFolder) throws CoreException {
		flashProject.getDefaultOutputFolder().setFolder(defaultOutputFolder);
		if (!"".equals(defaultOutputFolder)) {
			IFolder folder = getProject().getFolder(defaultOutputFolder);
			createFolder(folder);
		}
	}

	/**
	 * Recursion walks up until it reaches a container that exists, such as the project, and then
	 * creates the folders top-down. A missing container is cast to IFolder, so it must be a
	 * folder.
	 */
	private void createFolder(IContainer folder) throws CoreException {
		if (!folder.exists()) {
			createFolder(folder.getParent());
			((IFolder) folder).create(true, true, null);
		}
	}

	/**
	 * Only the template's "project" subdirectory is copied, and nothing happens if it is absent.
	 * With no resource list, the whole directory is copied as it is, without variable replacement.
	 * Otherwise only the listed files and folders are copied, through the replacer.
	 */
	private void copyTemplateStructure(IProjectTemplate projectTemplate) {
		File root = projectTemplate.getFile();
		List<ITemplateResource> resources = projectTemplate.getResources();
		File projectTemplateRoot = new File(root, "project");
		if (projectTemplateRoot.exists()) {
			File projectRoot = getProject().getLocation().toFile();
			if (resources != null) {
				TemplateVariableReplacer replacer = new TemplateVariableReplacer(projectTemplate.getInterpretation());
				for (ITemplateResource resource : resources) {
					if (resource instanceof ITemplateFile) {
						copyFile((ITemplateFile) resource, projectTemplateRoot, projectRoot, replacer);
					} else if (resource instanceof ITemplateFolder) {
						copyFolder((ITemplateFolder) resource, projectTemplateRoot, projectRoot, replacer);
					}
				}
			} else {
				copyAll(projectTemplateRoot);
			}
		}
	}

	private void copyFolder(ITemplateFolder ptFolder, File projectTemplateRoot, File projectRoot,
			AbstractTemplateVariableReplacer replacer) {
		String src = ptFolder.getSrc();
		String dest = ptFolder.getDest();
		// A descriptor with neither src nor dest is skipped. A missing dest defaults to src. A
		// null src only creates the destination directory.
		if (src != null || dest != null) {
			File srcFile = src == null ? null : new File(projectTemplateRoot, src);
			File destFile = new File(projectRoot, dest == null ? src : dest);
			try {
				this.copyFolder(replacer, srcFile, destFile, ptFolder.getRecursive(), ptFolder.getProcess());
			} catch (IOException e) {
				FDTUIPlugin.log(e);
			}
		}
	}

	private void copyFile(ITemplateFile ptFile, File projectTemplateRoot, File projectRoot,
			AbstractTemplateVariableReplacer replacer) {
		File srcFile = new File(projectTemplateRoot, ptFile.getSrc());
		String dest = ptFile.getDest();
		// Without a dest, the file keeps its template-relative path inside the project.
		File destFile = new File(projectRoot, dest == null ? ptFile.getSrc() : dest);
		copyFile(replacer, srcFile, destFile, ptFile.getProcess());
	}

	private void copyFolder(AbstractTemplateVariableReplacer replacer, File srcFile, File destFile, boolean recursive,
			boolean process) throws IOException {
		// The destination is created before the source is checked, so a missing source still
		// leaves an empty directory behind.
		if (!destFile.exists() && !destFile.mkdirs()) {
			throw new IOException("Destination '" + destFile + "' directory cannot be created");
		}
		if (srcFile != null) {
			if (!srcFile.exists()) {
				return;
			}
			File[] files = srcFile.listFiles();
			for (File child : files) {
				// When processing is on, file and folder names go through the replacer as well as
				// file contents.
				String newName = process ? replacer.replace(child.getName()) : child.getName();
				// Subdirectories are copied only when recursive is set; otherwise they are
				// silently skipped.
				if (child.isFile()) {
					// copy the entry
					copyFile(replacer, child, new File(destFile, newName), process);
				} else if (recursive) {
					// recurse
					if (child.isDirectory()) {
						copyFolder(replacer, child, new File(destFile, newName), recursive, process);
					}
				}
			}
		}
	}

	/**
	 * Contents are rewritten only if processing is on and the extension is listed by the template;
	 * every other file is copied byte for byte. IO errors are logged, so one bad file doesn't stop
	 * the rest.
	 */
	private void copyFile(AbstractTemplateVariableReplacer replacer, File srcFile, File destFile, boolean process) {
		try {
			if (process && checkExtension(srcFile))
				processFile(srcFile, destFile, replacer);
			else
				FileUtils.copyFile(srcFile, destFile);
		} catch (IOException e) {
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * The extension is everything after the first dot. "Main.as" gives "as", "a.tpl.as" gives
	 * "tpl.as", and ".project" gives "project". A name with no dot is never processed.
	 */
	private boolean checkExtension(File srcFile) {
		String name = srcFile.getName();
		int i = name.indexOf(".");
		if (i >= 0) {
			String ext = name.substring(i + 1);
			return templateConfiguration.getProjectTemplate().getProcessFileExtensions().contains(ext);
		}
		return false;
	}

	/**
	 * Checks the destination the same way FileUtils.copyFile would, then rewrites the source one
	 * line at a time. Because of that, a variable can't span two lines, line endings become the
	 * platform separator, and a separator is added after the last line even if the source had
	 * none. Reading and writing use the default charset.
	 */
	private static void processFile(File srcFile, File destFile, AbstractTemplateVariableReplacer replacer)
			throws IOException {
		if (!(destFile.getParentFile() == null || (destFile.getParentFile().exists() || destFile.getParentFile()
				.mkdirs()))) {
			throw new IOException("Destination '" + destFile + "' directory cannot be created");
		}
		if (destFile.exists() && !destFile.canWrite()) {
			throw new IOException("Destination '" + destFile + "' exists but is read-only");
		}
		if (destFile.exists() && destFile.isDirectory()) {
			throw new IOException("Destination '" + destFile + "' exists but is a directory");
		}
		String separator = System.getProperty("line.separator");

		FileReader input = new FileReader(srcFile);
		try {
			BufferedReader br = new BufferedReader(input);
			FileWriter output = new FileWriter(destFile);
			try {
				String line = null;
				while ((line = br.readLine()) != null) {
					line = replacer.replace(line);
					output.write(line);
					output.write(separator);
				}
			} finally {
				output.close();
				br.close();
			}
		} finally {
			input.close();
		}
	}

	/**
	 * Copies the whole template directory into the project location, merging with files already
	 * there.
	 */
	private void copyAll(File projectRoot) {
		try {
			FileUtils.copyDirectory(projectRoot, getProject().getLocation().toFile());
		} catch (IOException e) {
			FDTUIPlugin.log(e);
		}
	}
}
