/*
 * Callback contract told when a project build ends: a full build reports the project and an int
 * build state, and an incremental build reports the list of inserted files.
 */
package com.mitator.fdt.core.builder;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public interface IBuildListener
{

    /**
     * Full project build complete
     */
    void fullBuildComplete(IProject project, int buildState);

    /**
     * Incremental build complete
     */
    void incrementalBuildComplete(List<IFile> insertions);

}
