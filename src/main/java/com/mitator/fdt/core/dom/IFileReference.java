/*
 * Bindable node giving a relative path and whether its binding succeeded.
 */
package com.mitator.fdt.core.dom;

public interface IFileReference extends IDeclarationBindable, INode {
     public String getRelativePath();

    public boolean isBoundSuccessful();
}
