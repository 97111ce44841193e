/*
 * Immutable implementation of ICoreLibraryLocation that holds a resource name, a path and a core
 * library type. All three are set once in the constructor and returned unchanged by the getters.
 */
package com.mitator.fdt.core.preferences;

import com.mitator.fdt.core.resources.CoreLibraryType;

import org.eclipse.core.runtime.IPath;

public class CoreLibraryLocation implements ICoreLibraryLocation {

    private final String resourceName;
    private final IPath path;
    private final CoreLibraryType type;

    public CoreLibraryLocation(String folderName, IPath path,
            CoreLibraryType type) {
        // The folderName argument is stored as the resource name.
        this.resourceName = folderName;
        this.path = path;
        this.type = type;
    }

    @Override
    public String getResourceName() {
        return resourceName;
    }

    @Override
    public IPath getPath() {
        return path;
    }

    @Override
    public CoreLibraryType getType() {
        return type;
    }

}
