/*
 * Project classpath that keeps its entries in inherited typed lists for sources, libraries and
 * projects, plus allEntries, which holds every entry in classpath order. Adding and removing
 * update the typed list and allEntries together. When autoWrite is on, those changes persist
 * through writeToFile and notify the plugin's resource listener of the added or removed item,
 * followed by a change-complete event. Lookups mostly build a probe ClasspathEntry from a name and
 * type and rely on list equality, whereas reorder compares by identity.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.resources.IClasspath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public abstract class AbstractClasspath extends BaseClasspath implements IClasspath {

	public AbstractClasspath(IProject project) {
		this.project = project;
	}

	/**
	 * Get all source containers. This is typically all project relative source
	 * folders and the "default" package.
	 */
	public IContainer[] getContainers() {
		ArrayList<IContainer> results = new ArrayList<IContainer>();
		for (Iterator<ClasspathEntry> i = sourceEntries.iterator(); i.hasNext();) {
			ClasspathEntry entry = i.next();
			String currentClassPath = entry.name;
			// '.' stands for the project root itself; named folders that no longer exist are
			// silently left out.
			if (currentClassPath.equals(".")) {
				results.add(project);
			} else {
				IFolder f = project.getFolder(currentClassPath);
				if (f.exists()) {
					results.add(f);
				}
			}
		}
		IContainer[] ca = new IContainer[results.size()];
		results.toArray(ca);
		return ca;
	}

	public void addLibrary(IFile file) {
		IProject project = file.getProject();
		// This checks the file's own project, which need not be this classpath's project; the
		// entry name is the project-relative path, for example libs/a.swc.
		if (!project.isAccessible()) {
			return;
		}
		String newName = file.getProjectRelativePath().toString();
		// Adding a library that is already present does nothing, with no write and no event.
		if (!isLibrary(newName)) {
			ClasspathEntry entry = new ClasspathEntry(newName, false, false, ClasspathEntryType.LIB, getProjectName());
			libEntries.add(entry);
			allEntries.add(entry);
			writeAndFire(file);
		}
	}

	public void fireEntryUpdated(ClasspathEntry entry, IFile file) {
		// Unlike writeAndFire, this writes regardless of autoWrite and sends change-complete
		// before classpath-added.
		writeToFile();
		FDTCorePlugin.getDefault().getFDTResourceListener().fireChangeComplete();
		FDTCorePlugin.getDefault().getFDTResourceListener().fireClasspathAdded(file);
	}

	public void clearSdkBasedEntries() {
		for (Iterator<ClasspathEntry> iterator = libEntries.iterator(); iterator.hasNext();) {
			ClasspathEntry next = iterator.next();
			if (next.sdkBased) {
				// Removing through the iterator avoids a concurrent-modification failure; nothing
				// is written or fired here.
				iterator.remove();
				allEntries.remove(next);
			}
		}
	}

	public void removeResource(IResource resource) {
		String newName = resource.getProjectRelativePath().toString();
		ClasspathEntryType type;
		// The project itself is stored as the source entry '.', because its project-relative path
		// is empty.
		if (resource.equals(project)) {
			newName = ".";
			type = ClasspathEntryType.SOURCE;
		} else {
			// The resource kind picks the entry type: another project maps to PROJECT, a file to
			// LIB, and a folder or anything else to SOURCE, so the folder src becomes (src,
			// SOURCE).
			switch (resource.getType()) {
			case IResource.PROJECT:
				type = ClasspathEntryType.PROJECT;
				break;
			case IResource.FILE:
				type = ClasspathEntryType.LIB;
				break;
			case IResource.FOLDER:
			default:
				type = ClasspathEntryType.SOURCE;
				break;
			}
		}
		ClasspathEntry entry = new ClasspathEntry(newName, type);
		// Resources that are not on the classpath are ignored; otherwise the entry is removed from
		// every list, and removal from the lists that lack it has no effect.
		if (isCore(entry)) {
			sourceEntries.remove(entry);
			libEntries.remove(entry);
			projectEntries.remove(entry);
			allEntries.remove(entry);
			if (autoWrite) {
				writeToFile();
				FDTCorePlugin.getDefault().getFDTResourceListener().fireClasspathRemoved(resource);
				FDTCorePlugin.getDefault().getFDTResourceListener().fireChangeComplete();
			}
		}
	}

	protected void writeAndFire(IResource resource) {
		if (autoWrite) {
			writeToFile();
			FDTCorePlugin.getDefault().getFDTResourceListener().fireClasspathAdded(resource);
			FDTCorePlugin.getDefault().getFDTResourceListener().fireChangeComplete();
		}
	}

	private boolean isCore(ClasspathEntry name) {
		return allEntries.contains(name);
	}

	public int entryCount() {
		return allEntries.size();
	}

	public boolean isInLinkedSourceFolder(IFile file) {
		IResource searchResource = file;
		// Climbs from the file through its parents to the nearest ancestor whose project-relative
		// path names a source folder, then reports whether that ancestor is linked; with no such
		// ancestor it returns false.
		while (searchResource != null && !isSourceFolder(searchResource.getProjectRelativePath().toString())) {
			searchResource = searchResource.getParent();
		}
		if (searchResource == null) {
			return false;
		}
		return searchResource.isLinked();
	}

	public boolean isLibrary(String name) {
		return libEntries.contains(new ClasspathEntry(name, ClasspathEntryType.LIB));
	}

	public boolean isLinkedLibrary(String name) {
		// Matches by name over all entries, so any non-SDK entry with this name counts, not only
		// libraries.
		ClasspathEntry entry = getEntry(name);
		if (entry != null && !entry.sdkBased) {
			return true;
		}
		return false;
	}

	public boolean isSdkLibrary(String name) {
		ClasspathEntry entry = getEntry(name);
		if (entry != null && entry.sdkBased) {
			return true;
		}
		return false;
	}

	public int sourceEntryCount() {
		return sourceEntries.size();
	}

	public Iterator<ClasspathEntry> sourceIterator() {
		return sourceEntries.iterator();
	}

	public int indexOf(IResource resource, ClasspathEntryType type) {
		// The entry name comes from the Flash project's naming of the resource; a result of -1
		// means the resource is not on the classpath.
		String contiName = getFlashProject().getNameForResource(resource);
		return allEntries.indexOf(new ClasspathEntry(contiName, type));
	}

	public int indexOfSdkSwc(IPath relativeName) {
		return allEntries.indexOf(new ClasspathEntry(relativeName.toString(), ClasspathEntryType.LIB));
	}

	public void reorder(List<ClasspathEntry> entries) {
		// The entries must be a permutation of allEntries by identity: same size, with every
		// object present in both directions, or IllegalArgumentException is thrown. Only
		// allEntries is reordered; the typed lists keep their order and nothing is written.
		if (allEntries.size() != entries.size()) {
			throw new IllegalArgumentException();
		}
		for (ClasspathEntry old : allEntries) {
			boolean found = false;
			for (ClasspathEntry entry : entries) {
				if (old == entry) {
					found = true;
					break;
				}
			}
			if (!found) {
				throw new IllegalArgumentException();
			}
		}
		for (ClasspathEntry entry : entries) {
			boolean found = false;
			for (ClasspathEntry old : allEntries) {
				if (old == entry) {
					found = true;
					break;
				}
			}
			if (!found) {
				throw new IllegalArgumentException();
			}
		}
		allEntries.clear();
		allEntries.addAll(entries);
	}

	public void toArray(String[] elems) {
		int i = 0;
		for (ClasspathEntry e : sourceEntries) {
			// Copies source entry names in order and stops when the array is full; slots beyond
			// the entry count are left untouched.
			if (i >= elems.length) {
				break;
			}
			elems[i++] = e.name;
		}
	}

	public void sourceEntrysToArrayWithoutCorePath(ClasspathEntry[] elems) {
		// Per List.toArray, an array shorter than the source entry count gets nothing copied into
		// it, and a longer one gets null after the last entry, so pass an array of
		// sourceEntryCount() length.
		new ArrayList<ClasspathEntry>(sourceEntries).toArray(elems);
	}

	public int libEntryCount() {
		return libEntries.size();
	}

	public Iterator<ClasspathEntry> libIterator() {
		return libEntries.iterator();
	}

	public ClasspathEntry getEntry(String name) {
		for (Iterator iterator = allEntries.iterator(); iterator.hasNext();) {
			ClasspathEntry cpe = (ClasspathEntry) iterator.next();
			if (name.equals(cpe.name)) {
				return cpe;
			}
		}
		return null;
	}

	public boolean isUsedAsSharedCode(String name, ClasspathEntryType type) {
		int index = allEntries.indexOf(new ClasspathEntry(name, type));
		if (index == -1) {
			return false;
		}
		ClasspathEntry entry = allEntries.get(index);
		return entry.useAsSharedSource;
	}

	public boolean isGeneratingProblems(String name, ClasspathEntryType type) {
		// The project root's empty relative path is normalised to '.', the name under which the
		// root is stored.
		if ("".equals(name)) {
			name = ".";
		}
		int index = allEntries.indexOf(new ClasspathEntry(name, type));
		if (index == -1) {
			return false;
		}
		ClasspathEntry entry = allEntries.get(index);
		return entry.generateProblems;
	}

	public void setGeneratingProblems(String name, ClasspathEntryType type, boolean value) {
		int index = allEntries.indexOf(new ClasspathEntry(name, type));
		// The entry must exist; a missing entry gives index -1, and get then throws
		// IndexOutOfBoundsException.
		ClasspathEntry entry = allEntries.get(index);
		entry.generateProblems = value;
		if (autoWrite) {
			writeToFile();
		}
	}

	public void setUseAsSharedCode(String name, ClasspathEntryType type, boolean value) {
		int index = allEntries.indexOf(new ClasspathEntry(name, type));
		ClasspathEntry entry = allEntries.get(index);
		entry.useAsSharedSource = value;
		if (autoWrite) {
			writeToFile();
		}
	}

	public List<ClasspathEntry> getInvalidEntries() {
		IPath location;
		List<ClasspathEntry> result = new ArrayList<ClasspathEntry>();
		for (ClasspathEntry e : sourceEntries) {
			if (".".equals(e.name)) {
				continue;
			}
			// Source entries are resolved as project files and plain library entries as project
			// folders, but only the existence of the filesystem location is tested; an unresolved
			// location also counts as invalid.
			location = project.getFile(e.name).getLocation();
			if (location == null || !location.toFile().exists()) {
				result.add(e);
			}
		}
		for (ClasspathEntry e : libEntries) {
			if (e.sdkBased) {
				IPath absoluteSdkSwcPath = getAbsoluteSdkSwcPath(e);
				if (absoluteSdkSwcPath == null || !absoluteSdkSwcPath.toFile().exists()) {
					result.add(e);
				}
			} else {
				location = project.getFolder(e.name).getLocation();
				if (location == null || !location.toFile().exists()) {
					result.add(e);
				}
			}
		}
		return result;
	}

	public List<String> getSdkSwcPaths(boolean absolute) {
		List<String> result = new ArrayList<String>();
		for (ClasspathEntry e : libEntries) {
			if (e.sdkBased) {
				// Absolute paths come from the SDK preference, and unresolvable ones are skipped;
				// otherwise the stored relative names are returned.
				if (absolute) {
					IPath absoluteSdkSwcPath = getAbsoluteSdkSwcPath(e);
					if (absoluteSdkSwcPath != null) {
						result.add(absoluteSdkSwcPath.toString());
					}
				} else {
					result.add(e.name);
				}
			}
		}
		return result;
	}

	public String getSdkName() {
		return getFlashProject().getSdkName();
	}

	public String getPlayerVersion() {
		return getFlashProject().getPlayerVersion();
	}

	public List<String> getRawSdkSwcPaths() {
		List<String> result = new ArrayList<String>();
		for (ClasspathEntry e : libEntries) {
			if (e.sdkBased) {
				result.add(e.rawName);
			}
		}
		return result;
	}

	public IPath getAbsoluteSdkSwcPath(ClasspathEntry e) {
		assert e.sdkBased;
		IPath relativePath = new Path(e.name);
		return FDTCorePlugin.getDefault().getSdkPreference().getPathToSwc(relativePath, getFlashProject());
	}

	public List<ClasspathEntry> getAllEntries() {
		// Returns the live list, so changes made by callers alter the classpath directly without a
		// write.
		return allEntries;
	}

	public void removeSdkSwcs() {
		// The entries are collected first and removed in a second loop, so no removal happens
		// while libEntries is being iterated.
		List<ClasspathEntry> toRemove = new ArrayList<ClasspathEntry>();
		for (ClasspathEntry e : libEntries) {
			if (e.sdkBased) {
				toRemove.add(e);
			}
		}
		for (ClasspathEntry e : toRemove) {
			removeEntry(e);
		}
	}
}
