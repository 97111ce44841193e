/*
 * Implements IPathMapper as an identity mapping that returns every path unchanged and never
 * throws.
 */
package com.mitator.fdt.haxe.core.compiler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class NullPathMapper implements IPathMapper {

    @Override
    public IPath mapPath(IPath path) throws CoreException {
        return path;
    }

}
