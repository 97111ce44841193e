/*
 * Looks up a compiler factory by key and gives a description.
 */
package com.mitator.fdt.core.launch.compile;

import org.eclipse.core.runtime.CoreException;

public interface ICompilerLoader
{
	ICompilerFactory getCompilerFactory(String key) throws CoreException;

    String getDescription() throws CoreException;
}
