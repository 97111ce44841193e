/*
 * Base for explorer actions that change classpath entries of a Flash project. The selection
 * handler accepts a non-empty selection in which every resource belongs to the first resource's
 * project, and that project must have the Flash nature. Each resource must be a container or a
 * file ending in .swc. The handler then stores the list and project and leaves the final decision
 * to the subclass's no-argument updateSelection. updatetChanges refreshes that project in the
 * Flash Explorer.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer.actions;

import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionListenerAction;

abstract class ClasspathAction extends SelectionListenerAction {
	
    /**
     * Set on each selection change, and kept even when the selection is later rejected.
     */
    protected List<IResource> resourceList;
    protected IProject project;
    public static final String ID = "ClasspathAction";
    
    public ClasspathAction(String title, Shell shell) {
        super(title);
        setId(ID);
    }
    
    public abstract void run();
    
    protected abstract boolean updateSelection();
    
    protected boolean updateSelection(IStructuredSelection selection) {
        resourceList = (List<IResource>) getSelectedResources();
        if (resourceList.isEmpty()) {
            return false;
        }
        
        try {
            // The first resource's project is the reference that every other selected resource is
            // compared against.
            project = resourceList.get(0).getProject();
            
            // A closed project makes hasNature throw, which disables the action through the catch
            // below.
            if (!project.hasNature("com.mitator.fdt.core.FlashNature")) {
                return false;
            }
            
            for (Iterator<IResource> iterator = resourceList.iterator(); iterator.hasNext();) {
                IResource resource = iterator.next();
                if (!resource.getProject().equals(project)) {
                    return false;
                }
                if (resource instanceof IContainer) {
                    continue;
                }
                if (resource instanceof IFile) {
                    // The extension match is case sensitive, so a file ending in .SWC disables the
                    // action.
                    if (resource.getName().endsWith(".swc")) {
                        continue;
                    }
                }
                // Any other resource type, or a file without the .swc ending, disables the action.
                return false;
            }
        } catch (CoreException e) {
            return false;
        }
        return updateSelection();
    }
    
    protected void updatetChanges() {
        FlashExplorer.refreshResource(project);
    }
}
