/*
 * Puts HaxeTemporaryAnnotation on layer 1 and every other annotation on layer 0, so temporary
 * annotations are drawn above the rest.
 */
package com.mitator.fdt.haxe.ui;

import org.eclipse.jface.text.source.Annotation;
import org.eclipse.ui.texteditor.DefaultMarkerAnnotationAccess;

public class HaxeMarkerAnnotationAccess extends DefaultMarkerAnnotationAccess {

	@Override
	public int getLayer(Annotation annotation) {
		int layer = 0;
		if (annotation instanceof HaxeTemporaryAnnotation)
			layer++;
		
		return layer;
	}
	
}
