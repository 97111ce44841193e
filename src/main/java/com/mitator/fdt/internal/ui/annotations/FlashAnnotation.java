/*
 * Base for text annotations that also report their line number and the text shown on hover.
 */
package com.mitator.fdt.internal.ui.annotations;

import org.eclipse.jface.text.source.Annotation;

public abstract class FlashAnnotation extends Annotation {

	public FlashAnnotation(String type, boolean isPersistent, String text) {
		super(type, isPersistent, text);
	}

	public abstract int getLineNumber();
	
	public abstract String getHoverInfo();
}
