package com.mitator.fdt.core.resources;

import org.eclipse.core.resources.IProject;

/**
 * IFlashProjects can listen for refresh on other flash projects.
 */
public interface IFlashProjectListener {
    /**
     * Receives the project that was refreshed, not the listening project.
     */
    void flashProjectRefresh(IProject project);
}
