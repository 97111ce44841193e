/*
 * Looks up an IDebuggerLoader for a player executable, either by executable alone or for a version
 * string as well; both lookups may throw CoreException.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.launch.debug.IDebuggerLoader;

import org.eclipse.core.runtime.CoreException;

public interface IDebuggerLoaderExtensionPoint {
    IDebuggerLoader getLoaderForVersion(String version, String playerExecutable) throws CoreException;

    IDebuggerLoader getLoaderFor(String playerExecutable) throws CoreException;
}
