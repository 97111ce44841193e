/*
 * Stores a model node's parent, fixed at construction and returned by getParent.
 */
package com.mitator.fdt.core.resourcemodel;

abstract class AbstractResourceModel implements ResourceModel {

	private ResourceModel parent;
	
	public AbstractResourceModel(ResourceModel parent) {
		this.parent = parent;
	}
	
	public ResourceModel getParent() {
		return parent;
	}
}
