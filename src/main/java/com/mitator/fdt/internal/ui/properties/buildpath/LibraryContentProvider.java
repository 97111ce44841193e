/*
 * Supplies tree content for SWC libraries: a project's children are the files named by its
 * classpath entries ending in "swc", and each such file has one SWCASDocEdit child. getElements
 * delegates to getChildren, so the viewer input should be an IProject.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class LibraryContentProvider implements ITreeContentProvider {

    private IProject fProject;

    public LibraryContentProvider(IProject project) {
        fProject = project;
    }
    
    /**
     * Later getChildren calls use the new project; the viewer is not refreshed here.
     */
    public void changeProject(IProject project) {
    	fProject = project;
    }
    
	public Object[] getChildren(Object element) {
		
		// Any IProject element yields the children of fProject, not of the element itself.
		// Example: entries "libs/a.swc" and "src" give only the file libs/a.swc in fProject.
		if (element instanceof IProject) {
			
			// fProject must adapt to IFlashProject.
			IFlashProject flashProject = fProject.getAdapter(IFlashProject.class);
			IClasspath classpath = flashProject.getServiceFactory().getClasspath();
			List<IResource> resources = new ArrayList<IResource>();
			
			Iterator<ClasspathEntry> i = classpath.iterator();
			
			while(i.hasNext()) {
				ClasspathEntry entry = i.next();
				String s_element = entry.name;
			
				if(!s_element.endsWith("swc")) {
					continue;
				}
				
				IFile f = fProject.getFile(s_element);
				resources.add(f);
			}
			return resources.toArray();
		} else if (element instanceof IFile) {
			return new Object[] { new SWCASDocEdit((IFile)element) };
		} else {
			return new Object[] {};
		}

    }

    public boolean hasChildren(Object element) {
        // Recomputes the full children array, so for a project this rescans the whole classpath.
        if (getChildren(element).length > 0)
            return true;
        else
            return false;
    }

    public Object getParent(Object element) {
        if (element instanceof IResource) {
            return ((IResource) element).getParent();
        }
        return null;
    }

    public Object[] getElements(Object inputElement) {
        return getChildren(inputElement);
    }

    public void dispose() {
    	// nothing to do
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // wont change the input
    }

}
