package com.mitator.fdt.core.resources;

/**
 * Resources in a flash project implement this interface.
 */
public interface IFlashResource {
    /**
     * These flags tell whether a resource is a classpath root or sits in an auto lib folder.
     */
    public boolean isClasspathRoot();

    public boolean isAutoLibFolder();

    public boolean isAutoLibFolderChild();
}
