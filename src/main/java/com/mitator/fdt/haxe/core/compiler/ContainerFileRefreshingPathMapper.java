/*
 * Maps a path to one relative to root. A file that root already has is returned unchanged.
 * Otherwise each extra container is tried in order, refreshing only that one file from disk so
 * files created outside the workspace are found. The first hit is returned as its full path minus
 * root's leading segments, and null comes back when nothing matches.
 */
package com.mitator.fdt.haxe.core.compiler;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class ContainerFileRefreshingPathMapper implements IPathMapper {
    
    private final IContainer root;
    private final List<? extends IContainer> containers;

    public ContainerFileRefreshingPathMapper(IContainer root) {
        // With no extra containers, only root is consulted.
        this(root, Collections.<IContainer>emptyList());
    }

    /**
     * 
     * @param root The workspace project folder
     * @param containers Additional containers for SDK sources and generated code 
     */
    public ContainerFileRefreshingPathMapper(IContainer root, List<? extends IContainer> containers) {
        this.root = root;
        this.containers = containers;
    }

    public IPath mapPath(IPath path) throws CoreException {
        IFile file = root.getFile(path);
        if(file.exists()) {
            return path;
        } else {
            for(IContainer container : containers) {
                // lookup and refresh file in workspace
                file = container.getFile(path);
                file.refreshLocal(IResource.DEPTH_ZERO, null);
                if(file.exists()) {
                    // For example, a root at /proj and a file found at /proj/gen/a/B.hx give
                    // gen/a/B.hx.
                    return file.getFullPath().removeFirstSegments(root.getFullPath().segmentCount()).makeRelative();
                }
            }
        }
        return null;
    }

}
