/*
 * Supplies tree content that lists a Flash project's classpath entries as workspace resources.
 * getChildren computes all content, and getElements and hasChildren both delegate to it. It
 * answers only for an IProject element, and always reads the classpath of the project held in
 * fProject, which changeProject replaces. Entries that resolve to nothing on disk are listed only
 * when the damaged-containers flag given to the constructor is set.
 */
package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.core.preferences.ClasspathEntry;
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

    /**
     * A boolean flag, <code>true</code> indicates that the
     * "Damaged Project Nodes" should be shown, <code>false</code> otherwise.
     */
    private boolean fShowDamagedContainers;

    public SourceFolderContentProvider(IProject project,
            boolean showDamagedContainers) {
        fProject = project;
        fShowDamagedContainers = showDamagedContainers;
    }

    public void changeProject(IProject project) {
        this.fProject = project;

    }

    /**
     * Walks the classpath in order and maps each entry name to a resource of fProject; the element
     * passed in only decides whether any children exist. Take entries ".", "src" and "lib.swc",
     * where src is a folder and lib.swc a file: the result is the project, the src folder and the
     * lib.swc file. A missing "gen" entry is skipped unless damaged containers are shown.
     */
    public Object[] getChildren(Object element) {
        if (element instanceof IProject) {
            IFlashProject project = fProject
                    .getAdapter(IFlashProject.class);
            IClasspath classpath = project.getServiceFactory().getClasspath();
            List<IResource> resources = new ArrayList<IResource>();
            for (Iterator<ClasspathEntry> i = classpath.iterator(); i
                    .hasNext();) {
                ClasspathEntry entry = i.next();
                String elementName = entry.name;

                // "." stands for the project root itself; the contains check keeps the root from
                // appearing twice when the classpath names it more than once.
                if (elementName.equals(".")) {
                    IContainer c = fProject;
                    if (c.exists() || fShowDamagedContainers) {
                        if (!resources.contains(c)) {
                            resources.add(c);
                        }
                    }
                } else {
                    IContainer c = fProject.getFolder(elementName);
                    IFile f = fProject.getFile(elementName);
                    // A folder of that name wins over a file of the same name; when neither
                    // exists, the folder handle is added as the damaged node.
                    if (f.exists() || c.exists() || fShowDamagedContainers) {
                        if (c.exists())
                            resources.add(c);
                        else if (f.exists())
                            resources.add(f);
                        else
                            if (fShowDamagedContainers)
                                resources.add(c);
                    }
                }
            }
            return resources.toArray();
        } else {
            return new Object[0];
        }

    }

    /**
     * Builds the whole child array just to test its length, so it costs as much as getChildren.
     */
    public boolean hasChildren(Object element) {
        if (getChildren(element).length > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For a top-level project node this returns the project's parent, the workspace root.
     */
    public Object getParent(Object element) {
        if (element instanceof IResource) {
            IResource resource = (IResource) element;
            return resource.getParent();
        } else
            return null;
    }

    public Object[] getElements(Object inputElement) {
        return getChildren(inputElement);
    }

    public void dispose() {

    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

}
