/*
 * Deprecated lookups over a project's source folders and packages: type files including MXML,
 * package checks, lookup and creation, subpackages, and mapping a path to a package name.
 */
package com.mitator.fdt.core.resources;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

@Deprecated
public interface INamingEnvironment {
    @Deprecated
    List<IFile> getAllTypeFilesWithMXML();

    @Deprecated
    boolean packageExists(String sourceFolder, String packageName);

    @Deprecated
    IContainer getContainerForSourceFolder(String sourceFolder);

    @Deprecated
    IContainer createPackage(String sourceFolder, String packageName);

    @Deprecated
    List<String> getAllSubpackages(String packageName);

    @Deprecated
    String getPackageNameForPath(IPath path);
}
