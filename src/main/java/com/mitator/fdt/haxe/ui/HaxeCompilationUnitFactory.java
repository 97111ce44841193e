/*
 * Implements the compilation-unit factory interface but returns null for every file, so it never
 * creates a unit.
 */
package com.mitator.fdt.haxe.ui;

import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resourcemodel.ICompilationUnitFactory;

import org.eclipse.core.resources.IFile;

public class HaxeCompilationUnitFactory implements ICompilationUnitFactory {

	@Override
	public ICompilationUnit createCompilationUnit(IFile file) {
		return null;
	}
}
