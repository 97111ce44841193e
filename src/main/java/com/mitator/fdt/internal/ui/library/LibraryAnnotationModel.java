/*
 * Marker-based annotation model for a resource; it adds no behaviour and only passes the resource
 * to the superclass.
 */
package com.mitator.fdt.internal.ui.library;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.texteditor.ResourceMarkerAnnotationModel;

/**
 * @see IAnnotationModel
 */
public class LibraryAnnotationModel extends ResourceMarkerAnnotationModel
		implements IAnnotationModel {
	public LibraryAnnotationModel(IResource resource) {
		super(resource);
	}
}
