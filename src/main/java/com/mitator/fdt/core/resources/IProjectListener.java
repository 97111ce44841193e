package com.mitator.fdt.core.resources;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * Provides information about project changes.
 */
public interface IProjectListener {

    /**
     * Called when a project was added.
     */
    void projectAdded(IProject project);

    /**
     * Called when a project was removed.
     */
    void projectRemoved(IProject project);

    /**
     * Called when a project was moved
     */
    void projectMoved(IPath oldPath, IProject newProject);

    /**
     * When all changes are done.
     */
    void changeComplete(int kind);
}
