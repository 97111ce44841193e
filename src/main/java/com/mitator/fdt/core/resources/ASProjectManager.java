/*
 * Maps a workspace resource to the source folder that contains it, using the source entries of the
 * project's classpath. Each source entry is resolved to a folder, or to the project itself for
 * ".". The file's ancestors are then compared by file-system location. If no entry contains the
 * file, the first source folder in sorted order is returned.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.core.preferences.ClasspathEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public final class ASProjectManager {

	/**
	 * Created lazily on first request; there is no locking around creation.
	 */
	private static ASProjectManager instance;

	private ASProjectManager() {
	}

	public static ASProjectManager getInstance() {
		if (instance == null) {
			instance = new ASProjectManager();
		}

		return instance;
	}

	/**
	 * Sucht für eine Ressource einen entsprechenden Source-Folder heraus
	 * 
	 * @param fileResource
	 */
	public final IResource getSourceFolder(IResource fileResource) {
		final IProject project = fileResource.getProject();
		IFlashProject aProject = project
				.getAdapter(IFlashProject.class);
		IClasspath classpath = aProject.getServiceFactory().getClasspath();
		List<IResource> resourceList = new ArrayList<IResource>();
		for (Iterator<ClasspathEntry> iter = classpath.sourceIterator(); iter
				.hasNext();) {
			ClasspathEntry entry = iter.next();
			String path = entry.name;
			final IResource parentResource;
			// A source entry named "." stands for the project root itself.
			if (path.equals("."))
				parentResource = project;
			else
				parentResource = project.getFolder(path);
			IPath absoluteSourceFolderPath = parentResource.getLocation();
			// Entries whose folder has no local file-system location cannot be compared by
			// location and are skipped.
			if (absoluteSourceFolderPath == null) {
				continue;
			}
			IResource current = fileResource;
			// Walks from the file up through its parents. Meeting a name that starts with "."
			// before any match ends the whole search with null, and later entries are not tried.
			while (current != null) {
				if (absoluteSourceFolderPath.equals(current.getLocation())) {
					return parentResource;
				}
				if (current.getName().startsWith(".")) {
					return null;
				}
				current = current.getParent();
			}
			// Only folders that do not contain the file reach the fallback list.
			resourceList.add(parentResource);
		}

		if (!resourceList.isEmpty()) {
			// Sorting by toString makes the fallback choice deterministic rather than dependent on
			// classpath order.
			Collections.sort(resourceList, new Comparator<IResource>() {
				@Override
				public int compare(IResource o1, IResource o2) {
					return o1.toString().compareTo(o2.toString());
				}
			});

			return resourceList.get(0);
		}

		return null;
	}
}
