/*
 * Read-only view of a core library location, giving its resource name, path and library type, as
 * CoreLibraryLocation implements it.
 */
package com.mitator.fdt.core.preferences;

import com.mitator.fdt.core.resources.CoreLibraryType;

import org.eclipse.core.runtime.IPath;

public interface ICoreLibraryLocation {

    public abstract String getResourceName();

    public abstract IPath getPath();

    public abstract CoreLibraryType getType();

}
