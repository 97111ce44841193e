/*
 * Translates one path into another and may throw CoreException.
 */
package com.mitator.fdt.haxe.core.compiler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public interface IPathMapper {

    public IPath mapPath(IPath sourcePath) throws CoreException;
}
