package com.mitator.fdt.haxe.ui;

import org.eclipse.jface.text.source.Annotation;

/**
 * Non-persistent annotation of type "com.mitator.fdt.haxe.ui.error" that carries a message
 * text.
 */
public class HaxeTemporaryAnnotation extends Annotation {
	public HaxeTemporaryAnnotation(String text) {
		super("com.mitator.fdt.haxe.ui.error", false, //$NON-NLS-1$
				text);
	}
}
