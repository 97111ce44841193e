/*
 * Builds an import helper either from a rewriter, scope and document, or from a compilation unit
 * plus a scope.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.parser.ICompilationUnit;

import org.eclipse.jface.text.IDocument;

public interface IImportHelperFactory {

    public IImportHelper create(IRewriter rewriter, IScope scope,
                                IDocument document);

    public IImportHelper create(ICompilationUnit topLevel, IScope scope);

}
