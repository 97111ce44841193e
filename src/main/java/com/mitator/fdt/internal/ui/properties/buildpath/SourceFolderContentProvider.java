/*
 * Lists only the project's source entries as a one-level tree under the project element. Entries
 * of other types, and names ending in "swc", are skipped; "." maps to the project and other names
 * to an existing folder, an existing file, or else a folder handle. The classpath is always read
 * from fProject, so changeProject must follow any project switch.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SourceFolderContentProvider implements ITreeContentProvider {

	private IProject fProject;

	public SourceFolderContentProvider(IProject project) {
		fProject = project;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void changeProject(IProject project) {
		fProject = project;
	}

	public Object[] getChildren(Object element) {
		if (element instanceof IProject) {
			
			IFlashProject flashProject = fProject
				.getAdapter(IFlashProject.class);
			IClasspath classpath = flashProject.getServiceFactory()
				.getClasspath();
			
			List<IResource> resources = new ArrayList<IResource>();
			
			for (Iterator<ClasspathEntry> i = classpath.iterator(); i.hasNext();) {
				ClasspathEntry entry = i.next();

				// Only SOURCE entries are shown; library and other entry types are dropped.
				if (entry.type != ClasspathEntryType.SOURCE) {
					continue;
				}

				String s_element = entry.name;
				// The suffix check is case-sensitive and has no dot, so any name ending in these
				// three letters is skipped, for example "src/libswc".
				if (s_element.endsWith("swc")) {
					continue;
				}
				// The project root is added at most once even if several entries name it.
				if (s_element.equals(".")) {
					IContainer c = fProject;
					if (!resources.contains(c)) {
						resources.add(c);
					}
				} else {
					// An existing folder wins over an existing file; if neither exists the folder
					// handle is still shown, so a missing source path stays visible.
					IContainer c = fProject.getFolder(s_element);
					IFile f = fProject.getFile(s_element);

					if (c.exists()) {
						resources.add(c);
					} else if (f.exists()) {
						resources.add(f);
					} else {
						resources.add(c);
					}
				}
			}
			return resources.toArray();
		}
		return new Object[0];
	}

	/**
	 * Rebuilds the full list on each call; only a project with at least one matching entry has
	 * children.
	 */
	public boolean hasChildren(Object element) {
		if (getChildren(element).length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Non-resource elements have no parent.
	 */
	public Object getParent(Object element) {
		if (element instanceof IResource) {
			return ((IResource) element).getParent();
		}
		return null;
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}


}
