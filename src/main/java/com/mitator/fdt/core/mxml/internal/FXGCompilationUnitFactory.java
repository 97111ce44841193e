/*
 * Supplies the compilation unit for an FXG file, wrapping the file in an MXMLCompilationUnit
 * tagged with the FXG class file type so it is handled like MXML.
 */
package com.mitator.fdt.core.mxml.internal;

import com.mitator.fdt.core.mxml.MXMLCompilationUnit;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resourcemodel.ICompilationUnitFactory;
import com.mitator.fdt.core.resources.FileType;

import org.eclipse.core.resources.IFile;

public class FXGCompilationUnitFactory implements ICompilationUnitFactory {

    public ICompilationUnit createCompilationUnit(IFile file) {
        return new MXMLCompilationUnit(file, FileType.FXG_CLASS);
    }

}
