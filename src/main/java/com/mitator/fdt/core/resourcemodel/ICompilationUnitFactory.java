package com.mitator.fdt.core.resourcemodel;

import com.mitator.fdt.core.parser.ICompilationUnit;

import org.eclipse.core.resources.IFile;

/**
 * Builds the parser's compilation unit for a single file.
 */
public interface ICompilationUnitFactory {
	
	/**
	 * Creates a ICompilationUnit object for the given file
	 * @param file the file to create the compilation unit for
	 * @return the created ICompilationUnit
	 */
	public ICompilationUnit createCompilationUnit(IFile file);

}
