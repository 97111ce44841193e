/*
 * Source location resolved to a workspace project, a fully qualified type name and a source file.
 */
package com.mitator.fdt.core.launch.debug;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public interface IFDBAbsoluteSourceLocation {

	IProject getProject();

	String getFullTypeName();
	
	IFile getSourceFile();
}
