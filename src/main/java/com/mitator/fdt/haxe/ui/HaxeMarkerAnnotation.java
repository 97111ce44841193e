/*
 * Marker annotation whose deleted state is a flag set by callers and not derived from the marker;
 * the flag starts out false.
 */
package com.mitator.fdt.haxe.ui;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.texteditor.MarkerAnnotation;

public class HaxeMarkerAnnotation extends MarkerAnnotation {

	private boolean deleted = false;
	
	public HaxeMarkerAnnotation(IMarker marker) {
		super(marker);
	}
	
	public HaxeMarkerAnnotation(String annotationType, IMarker marker) {
		super(annotationType, marker);
	}
	
	@Override
	public boolean isMarkedDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	
}
