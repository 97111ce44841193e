/*
 * Defines a tree node over a workspace resource that can be navigated to its parent and children.
 */
package com.mitator.fdt.core.resourcemodel;

import java.util.Collection;

import org.eclipse.core.resources.IResource;

public interface ResourceModel {
	public IResource getResource();

	public Collection<ResourceModel> getChildren();

	public ResourceModel getParent();
}
