/*
 * Resolves a path to an editable text document, and may fail with CoreException.
 */
package com.mitator.fdt.haxe.core.compiler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.IDocument;

public interface IDocumentMapper {

    public IDocument getDocumentForPath(IPath path) throws CoreException;

}
