/*
 * A message tied to the workspace file it points at.
 */
package com.mitator.fdt.core.launch.compile;

import org.eclipse.core.resources.IFile;

public interface ICompilerConsoleLink
{
	String getMessage();

	IFile getFile();
}
