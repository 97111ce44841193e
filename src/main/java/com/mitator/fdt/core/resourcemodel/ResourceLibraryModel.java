package com.mitator.fdt.core.resourcemodel;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * This is a source unit container for *.swcs. It doesn't hold compilation units
 * (= *.as) files but itself is a compilation unit.
 */
public class ResourceLibraryModel extends AbstractSourceUnitContainer {

	private final IFile libraryFile;

	public ResourceLibraryModel(ResourceModel parent, IFile libraryFile) {
		super(parent);
		this.libraryFile = libraryFile;
	}

	/**
	 * A library is itself a compilation unit, so it never reports that it can hold source files.
	 */
	public boolean canContainSourceFiles() {
		return false;
	}

	public IResource getResource() {
		return this.libraryFile;
	}
}
