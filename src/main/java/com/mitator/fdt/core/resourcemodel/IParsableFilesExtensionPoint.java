/*
 * Contract for providers of parseable file extensions and per-file compilation unit factories.
 */
package com.mitator.fdt.core.resourcemodel;

import org.eclipse.core.resources.IFile;

public interface IParsableFilesExtensionPoint {

	String[] getParsableExtentions();
	public ICompilationUnitFactory getCompilationUnitFactory(IFile file);
}
