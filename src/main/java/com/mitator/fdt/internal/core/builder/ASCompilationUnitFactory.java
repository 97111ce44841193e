/*
 * Creates a new ASCompilationUnit around each given IFile on every call, so two calls for the same
 * file give separate units.
 */
package com.mitator.fdt.internal.core.builder;

import com.mitator.fdt.core.parser.ASCompilationUnit;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resourcemodel.ICompilationUnitFactory;

import org.eclipse.core.resources.IFile;

public class ASCompilationUnitFactory implements ICompilationUnitFactory  {
	public ICompilationUnit createCompilationUnit(IFile file)
	{
		return new ASCompilationUnit(file);
	} 
}
