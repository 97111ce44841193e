package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;

/**
 * Class that has access to project files.
 */
public interface IProjectFileMananger extends IOuterModelElement {

    /**
     * Binding for a file named in the given compilation unit.
     */
    public Binding getFileBinding(String fileName, ICompilationUnit cu);

}
