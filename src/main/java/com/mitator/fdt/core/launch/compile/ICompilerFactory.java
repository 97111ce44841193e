/*
 * Creates a compiler and exposes an associated class loader.
 */
package com.mitator.fdt.core.launch.compile;

import org.eclipse.core.runtime.CoreException;

public interface ICompilerFactory
{
	ICompiler getCompiler() throws CoreException;

	ClassLoader getClassLoader();
}
