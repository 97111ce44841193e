/*
 * Wraps a source folder as a container allowed to hold source files; ResourceProject creates one
 * for each source entry other than ".".
 */
package com.mitator.fdt.core.resourcemodel;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;

/**
 * Represents a source folder
 */
public class ResourceSourceFolder extends AbstractSourceUnitContainer {

	private final IFolder folder;

	public ResourceSourceFolder(ResourceModel parent, IFolder folder) {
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
