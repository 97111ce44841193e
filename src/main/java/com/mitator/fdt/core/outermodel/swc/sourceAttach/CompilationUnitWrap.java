/*
 * Holds a parsed compilation unit by soft reference, so memory pressure can reclaim it, along with
 * the source file it was built from for staleness checks.
 */
package com.mitator.fdt.core.outermodel.swc.sourceAttach;

import com.mitator.fdt.core.parser.ICompilationUnit;

import java.io.File;
import java.lang.ref.SoftReference;

public class CompilationUnitWrap extends SoftReference<ICompilationUnit>
{

	private final File sourceFile;

	public CompilationUnitWrap(ICompilationUnit cu, File sourceFile)
	{
		super(cu);
		this.sourceFile = sourceFile;
	}

	public File getSourceFile()
	{
		return sourceFile;
	}
	
	public boolean match(File cSourceFile)
	{
		return cSourceFile == null ? sourceFile == null:cSourceFile.equals(sourceFile);
	}
}
