/*
 * Resolves a compiler factory from a version string and an extension id.
 */
package com.mitator.fdt.core.launch.compile;

import org.eclipse.core.runtime.CoreException;

public interface ICompilerLoaderExtensionPoint
{

	ICompilerFactory getFactoryFor(String flexVersion, String extensionId) throws CoreException;

}
