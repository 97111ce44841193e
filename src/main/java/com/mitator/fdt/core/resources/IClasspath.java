/*
 * Extends the base classpath with loading, counting, type-specific iteration and per-entry flags
 * for sources and libraries. ASProjectManager relies on sourceIterator, reading each entry's name
 * as a folder path relative to the project, with "." for the project root.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * IClasspath This is a class which manages the classpath entries for a flex
 * project.
 * 
 */
public interface IClasspath extends IBaseClasspath {

	/**
	 * Fills the classpath from its config file, the counterpart of writeToFile.
	 */
	public void loadFromFile();

	public IContainer[] getContainers();

	public void addLibrary(IFile iStorage);

	public void removeResource(IResource res);

	public int sourceEntryCount();

	public int libEntryCount();

	/**
	 * Yields only source entries; libIterator yields library entries.
	 */
	public Iterator<ClasspathEntry> sourceIterator();

	/**
	 * Returns an iterator for all library files.
	 * 
	 * @return Iterator
	 */
	public Iterator<ClasspathEntry> libIterator();

	public List<String> getSdkSwcPaths(boolean absolutePath);

	public List<String> getRawSdkSwcPaths();

	public int entryCount();

	public int indexOf(IResource resource, ClasspathEntryType entryType);

	/**
	 * Fills the given array instead of returning a new one, so the caller must size it.
	 */
	public void sourceEntrysToArrayWithoutCorePath(ClasspathEntry[] elems);

	public boolean isLibrary(String swcPath);

	public boolean isLinkedLibrary(String swcPath);

	public boolean isSdkLibrary(String path);

	/**
	 * The shared-code and problem-generation flags are kept per path and entry type, so a path has
	 * separate flags for each entry type.
	 */
	public boolean isUsedAsSharedCode(String swcPath,
			ClasspathEntryType entryType);

	public boolean isGeneratingProblems(String swcPath,
			ClasspathEntryType entryType);

	public void setGeneratingProblems(String swcPath,
			ClasspathEntryType entryType, boolean b);

	public void setUseAsSharedCode(String swcPath,
			ClasspathEntryType entryType, boolean b);

	public List<ClasspathEntry> getInvalidEntries();

	public boolean isInLinkedSourceFolder(IFile file);

	public ClasspathEntry getEntry(String string);

	public void fireEntryUpdated(ClasspathEntry entry, IFile file);

	public void clearSdkBasedEntries();

	public int indexOfSdkSwc(IPath rtlPath);

	public IPath getAbsoluteSdkSwcPath(ClasspathEntry swc);

	public List<ClasspathEntry> getAllEntries();

	/**
	 * Controls whether changes are written to the config file as they happen.
	 */
	public void setAutoWrite(boolean autoWrite);

	public void removeSdkSwcs();

	/**
	 * Replaces the entry order with the order of the given list.
	 */
	public void reorder(List<ClasspathEntry> entries);

	public List<ClasspathEntry> getProjectEntries();
}
