/*
 * Supplies the compilation unit for an MXML file, wrapping the file in an MXMLCompilationUnit
 * tagged with the MXML class file type, the counterpart of the FXG factory.
 */
package com.mitator.fdt.core.mxml.internal;

import com.mitator.fdt.core.mxml.MXMLCompilationUnit;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resourcemodel.ICompilationUnitFactory;
import com.mitator.fdt.core.resources.FileType;

import org.eclipse.core.resources.IFile;

public class MXMLCompilationUnitFactory implements ICompilationUnitFactory {

    public ICompilationUnit createCompilationUnit(IFile file) {
        return new MXMLCompilationUnit(file, FileType.MXML_CLASS);
    }

}
