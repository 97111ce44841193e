/*
 * Leaf node that wraps a single file under its parent container; it has no children, so
 * getChildren always returns an empty immutable set.
 */
package com.mitator.fdt.core.resourcemodel;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * Represents a source file such as *.as.
 */
public class ResourceSourceFile extends AbstractResourceModel {

	private final IFile file;


	public ResourceSourceFile(ResourceModel parent, IFile file) {
		super(parent);
		this.file = file;
	}

	public IResource getResource() {
		return this.file;
	}

	public Collection<ResourceModel> getChildren() {
		return Collections.<ResourceModel> emptySet();
	}
}
