/*
 * Shows the project's classpath entries, in classpath order, as a one-level tree under the project
 * element. SDK-based entries become VirtualSdkSwc nodes, the "." entry becomes the project itself,
 * and any other entry resolves to a folder or file of the project. Entries are always read from
 * fProject, not from the element the viewer passes in, so changeProject must be called whenever
 * the page switches project.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualSdkSwc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class OrderContentProvider implements ITreeContentProvider {

	private IProject fProject;

	public OrderContentProvider(IProject project) {
		fProject = project;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void changeProject(IProject project) {
		fProject = project;
	}

	/**
	 * The element only decides whether there are children; the list is always built from
	 * fProject's classpath.
	 */
	public Object[] getChildren(Object element) {
		if (element instanceof IProject) {

			IFlashProject flashProject = fProject
					.getAdapter(IFlashProject.class);
			IClasspath classpath = flashProject.getServiceFactory()
					.getClasspath();

			List<Object> resources = new ArrayList<Object>();

			// Only the project-root entry is checked for duplicates; any other name is added once
			// per classpath entry that lists it.
			for (Iterator<ClasspathEntry> i = classpath.iterator(); i.hasNext();) {
				ClasspathEntry entry = i.next();

				String s_element = entry.name;
				if (entry.sdkBased) {
					resources.add(new VirtualSdkSwc(fProject, fProject,
							new Path(entry.name), classpath.getConfigFile(),
							entry.rawName));
				} else if (s_element.equals(".")) {
					IContainer c = fProject;
					if (!resources.contains(c)) {
						resources.add(c);
					}
				} else {
					// Both handles are made without touching disk. An existing folder wins, then
					// an existing file, and if neither exists the folder handle is still added so
					// a missing entry stays visible in the list.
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
	 * Rebuilds the whole child list on every call, so this is true only for a project element
	 * whose classpath has at least one entry.
	 */
	public boolean hasChildren(Object element) {
		if (getChildren(element).length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Parents come from the resource hierarchy; elements that are not resources get null.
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
