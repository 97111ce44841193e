/*
 * Base node for non-resource entries in the explorer tree. By default it has no children, reports
 * no problems, has no label object or image name, and returns images unchanged; subclasses
 * override what they need.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class VirtualNode<E> {
	/**
	 * Shared so that childless nodes need not allocate a new array.
	 */
	protected static final Object[] empty = new Object[] {};

	protected String name;
	protected Object parent;

	public Object[] getChildren() {
		return empty;
	}

	public String getName() {
		return name;
	}

	public boolean hasError() {
		return false;
	}

	public boolean hasWarning() {
		return false;
	}

	public Object getParent() {
		return parent;
	}

	public Object getLabelObject() {
		return null;
	}

	public String getImageName() {
		return null;
	}

	public Image decorate(Image image) {
		return image;
	}

	public ImageDescriptor decorateDescriptor(ImageDescriptor imageDescriptor) {
		return imageDescriptor;
	}
}
