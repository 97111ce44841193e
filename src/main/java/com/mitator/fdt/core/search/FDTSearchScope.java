/*
 * A fixed search scope: getResources returns the same array given to the constructor, not a copy.
 */
package com.mitator.fdt.core.search;

import org.eclipse.core.resources.IResource;

public class FDTSearchScope implements IFDTSearchScope {

    private final IResource[] resources;

    public FDTSearchScope(IResource[] resources) {
        this.resources = resources;
    }

    @Override
    public IResource[] getResources() {
        return resources;
    }

}
