package com.mitator.fdt.core.resourcemodel;

import java.util.Set;

public interface SourceUnitContainer extends ResourceModel {

	public boolean canContainSourceFiles();

	public Set<ResourcePackage> getPackages();

	public Set<ResourceSourceFile> getSourceFiles();
	
	/**
	 * Returns all source files that are direct children or children somewhere beneath.
	 */
	public Set<ResourceSourceFile> getAllLocalSourceFiles();
}
