/*
 * Wraps a package folder as a source unit container that may hold source files; its packages and
 * files come from the inherited container behaviour.
 */
package com.mitator.fdt.core.resourcemodel;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;

/**
 * Represents a package folder
 *
 */
public class ResourcePackage extends AbstractSourceUnitContainer {

	private final IFolder folder;

	public ResourcePackage(ResourceModel parent, IFolder folder) {
		super(parent);
		this.folder = folder;
	}

	public boolean canContainSourceFiles() {
		return true;
	}

	public IResource getResource() {
		return this.folder;
	}
}
