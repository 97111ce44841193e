/*
 * Operations for reading and changing the entries of a project's classpath. Entries can be source
 * folders, SWC files, SDK-based SWCs, project references and auto lib folders. Changes can be
 * saved to the project's config file.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.internal.core.resources.AutoLibFolder;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * IBaseClasspath This is a class which manages the classpath entries for a flex
 * project.
 * 
 */
public interface IBaseClasspath {

	/**
	 * Inclusion values in string form; addProject takes an inclusion string next to a path.
	 */
	public static final String INCLUSION_COMPLETE = "complete";

	public static final String INCLUSION_NONE = "none";

	public void addResource(IResource res);

	/**
	 * moveUp and moveDown change an entry's position, so entry order is part of the classpath.
	 */
	public void moveUp(ClasspathEntry entry);

	public void moveDown(ClasspathEntry entry);

	public void addSdkBasedSwc(IPath rtlPath);

	public void removeEntry(ClasspathEntry entry);

	public Iterator<ClasspathEntry> iterator();

	public Iterator<?> iteratorForLauncher(ClasspathEntryType entryType,
			boolean absolute);

	public IResource getConfigFile();

	/**
	 * Saves the current entries to the resource returned by getConfigFile.
	 */
	public void writeToFile();

	public void addSourceFolder(String source, boolean flexSdk);

	public void addProject(String sourceFolder);

	public void addProject(String inclusion, String path);

	public boolean isSourceFolder(String name);

	public boolean isLibEntry(String swcPath);

	/**
	 * Tells whether a path lies under an auto lib folder, as opposed to being an auto lib folder
	 * itself.
	 */
	public boolean isAutoLibFolderChild(String path);

	public List<AutoLibFolder> getAutoLibFolders();

	public String getSdkName();

	public String getPlayerVersion();

	public void clear();

	public boolean isAutoLibFolder(String resourcePath);

	public void removeAutoLibFolder(IResource resource);

	public void removeAutoLibFolderEntry(AutoLibFolder child);

	public void addAutoLibFolder(IResource autoLibFolderChild);

	public void addAutoLibFolderEntry(AutoLibFolder entry);

	public boolean isProjectReference(String pathToSourceFolder);

	public String getProjectName();

}
