/*
 * Records, without changing any model, the files and folders a delta touches, grouped by change
 * kind, plus flags and lists for classpath and swc changes. Callers run delta.accept with this
 * visitor and then read the results through the getters. Files and folders must first pass the
 * base class relevance filters. Changed library swcs are recorded separately, and every added or
 * removed swc is listed as ignored.
 */
package com.mitator.fdt.core.resourcemodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResourceDelta;

public final class GetRelevantResourcesVisitor extends
		AbstractResourceChangeVisitor {

	private Map<Integer, Set<IFile>> fileLists = new HashMap<Integer, Set<IFile>>();
	private Map<Integer, Set<IFolder>> folderLists = new HashMap<Integer, Set<IFolder>>();
	private boolean classpathChanged;
    private boolean swcChanged;
    private List<IFile> changedSWCFiles = new ArrayList<IFile>();
    private List<IFile> ignoredSWCFiles = new ArrayList<IFile>();

	/**
	 * handleFile and handleFolder look these maps up by kind, so only these three kinds have sets.
	 */
	public GetRelevantResourcesVisitor() {
		fileLists.put(IResourceDelta.ADDED, new HashSet<IFile>());
		fileLists.put(IResourceDelta.CHANGED, new HashSet<IFile>());
		fileLists.put(IResourceDelta.REMOVED, new HashSet<IFile>());
		folderLists.put(IResourceDelta.ADDED, new HashSet<IFolder>());
		folderLists.put(IResourceDelta.CHANGED, new HashSet<IFolder>());
		folderLists.put(IResourceDelta.REMOVED, new HashSet<IFolder>());
	}

	/**
	 * Phantom kinds fail this mask and are not collected.
	 */
	protected boolean isKindRelevant(int kind) {
		if ((kind & (IResourceDelta.ADDED | IResourceDelta.CHANGED | IResourceDelta.REMOVED)) != 0)
			return true;
		return false;
	}

	protected void handleFile(IFile file, int kind) {
		fileLists.get(kind).add(file);
	}

	protected void handleFolder(IFolder folder,
			int kind) {
		folderLists.get(kind).add(folder);
	}

	protected void handleClasspathChanged(IFile classpathFile) {
		classpathChanged = true;
	}

    /**
     * Added or removed library swcs also arrive here but are not recorded; handleAnySWC has
     * already listed them as ignored.
     */
    protected void handleSWC(IFile swcFile, int kind) {
        if (kind == IResourceDelta.CHANGED) {
            swcChanged = true;
            changedSWCFiles.add(swcFile);
        }
    }
    
    @Override
    protected void handleAnySWC(IFile resource, int kind) {
        if (kind != IResourceDelta.CHANGED) {
            ignoredSWCFiles.add(resource);
        }
    }

    /**
     * Both getters return the live maps that later visits keep filling.
     */
    public Map<Integer, Set<IFile>> getRelevantFiles() {
		return fileLists;
	}

	public Map<Integer, Set<IFolder>> getRelevantFolders() {
		return folderLists;
	}

	public boolean isClasspathChanged() {
		return classpathChanged;
	}

    public boolean isSWCChanged() {
        return swcChanged;
    }

    public List<IFile> getChangedSWCFiles() {
        return changedSWCFiles;
    }

    public List<IFile> getIgnoredSWCFiles() {
        return ignoredSWCFiles;
    }

}
