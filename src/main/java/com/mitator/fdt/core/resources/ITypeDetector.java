/*
 * Maps an Eclipse file to the FileType assigned to it.
 */
package com.mitator.fdt.core.resources;

import org.eclipse.core.resources.IFile;

public interface ITypeDetector {
	public FileType detectType(IFile file);
}
