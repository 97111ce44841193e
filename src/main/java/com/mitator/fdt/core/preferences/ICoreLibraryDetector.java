/*
 * Contract for a detector with a changeable name that lists the core library locations it finds
 * under a given base path.
 */
package com.mitator.fdt.core.preferences;

import java.util.List;

import org.eclipse.core.runtime.IPath;

public interface ICoreLibraryDetector {
    public String getName();

    public void setName(String newName);

    public List<ICoreLibraryLocation> getLocations(IPath basePath);
}
