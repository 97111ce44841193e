/*
 * Models a project named by a classpath entry as a leaf in the resource tree. It keeps its parent
 * and the referenced project, reports that it cannot hold source files, and answers every child,
 * package and source-file query with an empty, immutable collection.
 */
package com.mitator.fdt.core.resourcemodel;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * Represents a project reference within a classpath file. It contains no source
 * files or packages.
 */
public class ReferencedResourceProject implements SourceUnitContainer {

	private final ResourceModel parent;
	private final IProject refProject;

	/**
	 * The parent is the ResourceProject whose classpath lists the reference, as created in its
	 * buildSourceContainerModels.
	 */
	public ReferencedResourceProject(final ResourceModel parent,
			final IProject refProject) {
		this.parent = parent;
		this.refProject = refProject;
	}

	public IResource getResource() {
		return this.refProject;
	}

	public IProject getReferencedProject() {
		return this.refProject;
	}

	public Collection<ResourceModel> getChildren() {
		return Collections.<ResourceModel> emptyList();
	}

	public ResourceModel getParent() {
		return this.parent;
	}

	public boolean canContainSourceFiles() {
		return false;
	}

	public Set<ResourcePackage> getPackages() {
		return Collections.<ResourcePackage> emptySet();
	}

	public Set<ResourceSourceFile> getSourceFiles() {
		return Collections.<ResourceSourceFile> emptySet();
	}

	public Set<ResourceSourceFile> getAllLocalSourceFiles() {
		return Collections.<ResourceSourceFile> emptySet();
	}

}
