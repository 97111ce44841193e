/*
 * Hands out an application builder per file, a library builder, a project that orders builders,
 * and a library cache.
 */
package com.mitator.fdt.core.launch.compile;

import java.io.File;
import java.io.FileNotFoundException;

public interface ICompiler
{
    IApplication getApplication(File file) throws FileNotFoundException;

    ILibrary getLibrary();

    IProject getProject();

    ILibraryCache getLibraryCache();
}
