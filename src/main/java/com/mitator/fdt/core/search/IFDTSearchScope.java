/*
 * Supplies the resources a search covers; the engine uses only those that are accessible projects.
 */
package com.mitator.fdt.core.search;

import org.eclipse.core.resources.IResource;

public interface IFDTSearchScope {

    public IResource[] getResources();

}
