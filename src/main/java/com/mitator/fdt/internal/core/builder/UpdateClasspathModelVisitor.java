/*
 * Walks an Eclipse resource delta and keeps each project's classpath in step with resource
 * changes. A changed classpath file reloads the classpath from disk. SWC files are removed, added
 * or moved as libraries, and deleted or moved source folders and auto-lib folders are dropped or
 * re-registered. Each entry removed is recorded, so one visitor instance builds up its list across
 * a whole delta walk. visit always returns true, so the children of every resource are visited as
 * well.
 */
package com.mitator.fdt.internal.core.builder;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class UpdateClasspathModelVisitor implements IResourceDeltaVisitor {

	/**
	 * Removed entries in visit order; the list is never cleared.
	 */
	private List<IResource> removedResources = new ArrayList<IResource>();
	
	public boolean visit(IResourceDelta delta) throws CoreException {
		IResource resource = delta.getResource();
		if (resource instanceof IFile) {
			IFile file = (IFile) resource;
			if (isClasspathFile(file)) {
				reloadClasspathFromDisk(file.getProject());
			} else if (isSwc(file)) {
				// An SWC already registered as a library follows deletes and moves; an
				// unregistered one is handled only when it is added or moved.
				if (isFileInClasspath(file)) {
					if (isDeletedResource(delta)) {
						updateClasspathForDeletedSWC(file);
					} else if (isMovedTo(delta)) {
						updateClasspathForMovedSWC(file, getFile(delta.getMovedToPath()));
					}
				} else {
					if (isAddedResource(delta)) {
						updateClasspathForAddedSwc(file);
					} else if (isMovedTo(delta)) {
						updateClasspathForMovedSWC(file, getFile(delta.getMovedToPath()));
					}
				}
			}
		} else if (resource instanceof IFolder) {
			// The folder checks use the classpath of the project that holds the resource.
			if (isSourceFolder(resource)) {
				if (isDeletedResource(delta)) {
						removeResourceFromClasspath(resource);
				} else if (isMovedTo(delta)) {
						updateClasspathForMovedSourceFolder((IFolder) resource, getFolder(delta.getMovedToPath()));
				}
			} else if (isAutoLibFolder(resource)) {
				if (isDeletedResource(delta)) {
					removeAutoLibFolderFromClasspath(resource);
				} else if (isMovedTo(delta)) {
					updateClasspathForMovedAutoLibFolder((IFolder) resource, getFolder(delta.getMovedToPath()));
				}
			}
		}
		return true;
	}

	/**
	 * The new location is registered as an auto-lib folder only if its path is not one already.
	 */
	private void updateClasspathForMovedAutoLibFolder(IFolder oldFolder, IFolder newFolder) {
		if (isAutoLibFolder(oldFolder)) {
			removeAutoLibFolderFromClasspath(oldFolder);
			if (!isAutoLibFolder(newFolder)) {
				addAutoLibFolderToClasspath(newFolder);
			}
		}
	}

	private void addAutoLibFolderToClasspath(IFolder newFolder) {
		getClasspath(newFolder).addAutoLibFolder(newFolder);
	}

	private void removeAutoLibFolderFromClasspath(IResource resource) {
		getClasspath(resource).removeAutoLibFolder(resource);
		removedResources.add(resource);
	}

	private boolean isSourceFolder(IResource resource) {
		return getClasspath(resource).isSourceFolder(resource.getProjectRelativePath().toString());
	}

	private boolean isAutoLibFolder(IResource resource) {
		return getClasspath(resource).isAutoLibFolder(resource.getProjectRelativePath().toString());
	}

	private boolean isClasspathFile(IFile file) {
		return file.getName().equals("com.mitator.fdt.classpath");
	}

	private void reloadClasspathFromDisk(IProject project) {
        IFlashProject flashProject= project.getAdapter(IFlashProject.class);
		flashProject.getServiceFactory().getClasspath().loadFromFile();
	}

	private boolean isDeletedResource(IResourceDelta delta) {
		// In Eclipse, a move reports the old resource as REMOVED with the MOVED_TO flag, so this
		// excludes moves, leaving them to the move branch.
		if ((delta.getFlags()&IResourceDelta.MOVED_TO)==0&&delta.getKind() == IResourceDelta.REMOVED) {
			return true;
		}
		return false;
	}

	private boolean isAddedResource(IResourceDelta delta) {
		if ((delta.getFlags()&IResourceDelta.MOVED_TO)==0&&delta.getKind() == IResourceDelta.ADDED) {
			return true;
		}
		return false;
	}

	private void updateClasspathForDeletedSWC(IFile file) {
		if (isFileInClasspath(file)) {
			removeResourceFromClasspath(file);
		}
	}

	/**
	 * Example: registered libs/a.swc inside an auto-lib folder, moved to other/a.swc outside one,
	 * is only removed. An unregistered file is added only if it lands in an auto-lib folder.
	 */
	private void updateClasspathForMovedSWC(IFile oldFile, IFile newFile) {
		if (isFileInClasspath(oldFile)) {
			removeResourceFromClasspath(oldFile);
			if (isFileAutoLibFolderChild(oldFile) && !isFileAutoLibFolderChild(newFile)) {
				return;
			}
			if (!isFileInClasspath(newFile)) {
				addFileToClasspath(newFile);
			}
		} else if (isFileAutoLibFolderChild(newFile) && !isFileInClasspath(newFile)) {
			addFileToClasspath(newFile);
		}
	}

	private void updateClasspathForMovedSourceFolder(IFolder oldFolder, IFolder newFolder) {
		if (isFolderInClasspath(oldFolder)) {
			removeResourceFromClasspath(oldFolder);
			if (!isFolderInClasspath(newFolder)) {
				addFolderToClasspath(newFolder);
			}
		}
	}

	private void updateClasspathForAddedSwc(IFile file) {
		// An added SWC is registered only when it sits inside an auto-lib folder.
		if (isFileAutoLibFolderChild(file) && !isClasspathFile(file)) {
			addFileToClasspath(file);
		}
	}

	private boolean isFileInClasspath(IFile file) {
		IClasspath classpath = getClasspath(file);
		// Paths are compared as project-relative strings, for example "libs/a.swc".
		return classpath.isLibrary(file.getProjectRelativePath().toString());
	}

	private boolean isFileAutoLibFolderChild(IFile file) {
		IClasspath classpath = getClasspath(file);
		return classpath.isAutoLibFolderChild(file.getProjectRelativePath()
				.toString());
	}

	private boolean isFolderInClasspath(IFolder folder) {
		IClasspath classpath = getClasspath(folder);
		return classpath
				.isSourceFolder(folder.getProjectRelativePath().toString());
	}

	private void removeResourceFromClasspath(IResource resource) {
		getClasspath(resource).removeResource(resource);
		removedResources.add(resource);
	}

	private IFolder getFolder(IPath path) {
		// The delta's moved-to path is resolved from the workspace root, so the folder may lie in
		// another project.
		return FDTCorePlugin.getWorkspace().getRoot().getFolder(path);
	}

	private IFile getFile(IPath path) {
		return FDTCorePlugin.getWorkspace().getRoot().getFile(path);
	}

	private boolean isSwc(IFile file) {
		return file.getName().endsWith(".swc");
	}

	@SuppressWarnings("unused")
	private boolean isMovedFrom(IResourceDelta delta) {
		if ((delta.getFlags()&IResourceDelta.MOVED_FROM)!=0) {
			return true;
		}
		return false;
	}

	private boolean isMovedTo(IResourceDelta delta) {
		if ((delta.getFlags()&IResourceDelta.MOVED_TO)!=0) {
			return true;
		}
		return false;
	}

	private IClasspath getClasspath(IResource resource) {
        // Resolves through the resource's own project, so for a move target this is the
        // destination project's classpath.
        IFlashProject flashProject= resource.getProject().getAdapter(IFlashProject.class);
		return flashProject.getServiceFactory().getClasspath();
	}

	private void addFileToClasspath(IFile file) {
		getClasspath(file).addResource(file);
	}

	private void addFolderToClasspath(IFolder folder) {
		getClasspath(folder).addResource(folder);
	}

	public List<IResource> getRemovedClassPathEntries() {
		// Returns the live list, not a copy.
		return removedResources;
	}
}
