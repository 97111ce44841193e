package com.mitator.fdt.core.resources;

import org.eclipse.core.resources.IContainer;

/**
 * Provides information about package changes.
 */
public interface IPackageListener {

    /**
     * Called when a package was added.
     */
    void packageAdded(String packageName, IContainer sourceFolder);

    /**
     * Called when a package was removed.
     */
    void packageRemoved(String packageName, IContainer sourceFolder);

    /**
     * When all changes are done.
     */
    void changeComplete(int kind);
}
