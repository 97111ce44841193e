/*
 * Acts on workspace project events only when a project is removed, by dropping that project from
 * the FDTModel2 singleton. Additions, moves and change notifications are ignored.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.resources.IProjectListener;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class OuterModelProjectListener implements IProjectListener {

    public void changeComplete(int changeFlags) {

    }

    public void projectAdded(IProject project) {

    }

    public void projectRemoved(IProject project) {
    	
        FDTModel2.getInstance().removeProject(project);
    }

    public void projectMoved(IPath oldPath, IProject newProject) {

    }

}
