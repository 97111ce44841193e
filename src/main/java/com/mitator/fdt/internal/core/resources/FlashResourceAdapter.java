/*
 * Answers classpath questions for any workspace resource, file or folder. Root detection walks the
 * classpath entries and matches each entry name against the resource as a project folder or as a
 * project file, restarting the scan when the classpath changes during it. The auto library checks
 * apply only to files (lying in an auto library folder) or to folders (being one).
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashResource;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Adapts an IResource to IFlashResource.
 */
public class FlashResourceAdapter implements IFlashResource {


	private IResource resource;


	/**
	 * Creates a new FlashResourceAdapter for the given resource.
	 * 
	 * @param resource
	 *            The resource to adapt.
	 */
	public FlashResourceAdapter(IResource resource) {
		this.resource = resource;
	}

	public boolean isClasspathRoot() {
		IProject project = resource.getProject();
		if (project == null) {
			return false;
		}
		if (!project.isOpen()) {
			return false;
		}
		try {
			// Resources outside an open Flash-nature project are never roots; a failure reading
			// the nature also gives false.
			if (!project.hasNature("com.mitator.fdt.core.FlashNature")) {
				return false;
			}
		} catch (CoreException e) {
			return false;
		}
		return internalIsClasspathRoot();
	}

	// retries while the classpath is being modified concurrently
	private boolean internalIsClasspathRoot() {
		while (true) {
			try {
				return internalIsClasspathRootUnchecked();
			} catch (ConcurrentModificationException e) {
			}
		}
	}

	private boolean internalIsClasspathRootUnchecked() {
		IProject project = resource.getProject();
		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		if (classpath != null) {
			// Walks classpath.iterator() rather than sourceIterator(), and a missing classpath
			// gives false.
			for (Iterator<ClasspathEntry> i = classpath.iterator(); i.hasNext();) {
				ClasspathEntry entry = i.next();

				String currentClassPath = entry.name;
				if (currentClassPath.equals(".")) { //$NON-NLS-1$
					if (project == resource) {
						return true;
					}
				} else {
					// Both handles are tried because an entry name may name a folder or a file;
					// the handle must exist and equal this resource.
					IFolder f = project.getFolder(currentClassPath);
					IFile file = project.getFile(currentClassPath);
					if ((f.exists() && f.equals(resource))
							|| (file.exists() && file.equals(resource))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	
	public boolean isAutoLibFolderChild() {
		IProject project = resource.getProject();
		// Folders, projects and a missing classpath all give false; files are judged by their
		// project-relative path string.
		if (resource instanceof IFile) {
			IFlashProject flashProject = project
					.getAdapter(IFlashProject.class);
			IClasspath classpath = flashProject.getServiceFactory()
					.getClasspath();
			if (classpath != null) {
				return classpath.isAutoLibFolderChild(resource
						.getProjectRelativePath().toString());				
			}
		}
		return false;
	}
	
	public boolean isAutoLibFolder() {
		IProject project = resource.getProject();		
		if (resource instanceof IFolder) {
			IPath folderPath = resource.getProjectRelativePath(); 
			IFlashProject flashProject = project
					.getAdapter(IFlashProject.class);
			IClasspath classpath = flashProject.getServiceFactory()
					.getClasspath();
			if (classpath != null) {
				// Matches only when an auto library folder has exactly this folder's
				// project-relative path; its subfolders do not match.
				for (Iterator iterator = classpath.getAutoLibFolders().iterator(); iterator.hasNext();) {
					AutoLibFolder autoLibFolder = (AutoLibFolder) iterator.next();				
					if (autoLibFolder.path.equals(folderPath)) {
						return true;
					}
				}		
			}
		}
		return false;
	}	

}
