/*
 * Picks a compiler loader for a given version string.
 */
package com.mitator.fdt.core.launch.compile;

import org.eclipse.core.runtime.CoreException;

public interface ICompilerSelectorLoader
{
	ICompilerLoader getAdapterLoader(String flexVersion) throws CoreException;
}
