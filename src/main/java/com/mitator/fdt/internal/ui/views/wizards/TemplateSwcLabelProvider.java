/*
 * Labels SWC classpath entries by their name with a single shared library icon, created with the
 * provider and freed in dispose.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.ui.FDTPluginImages;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class TemplateSwcLabelProvider extends LabelProvider {

	private Image swcImage = FDTPluginImages.SWC_LIBRARY.createImage();

	public TemplateSwcLabelProvider() {
		super();
	}

	/**
	 * The same image instance is returned for every element, so callers must not dispose it
	 * themselves.
	 */
	public Image getImage(Object element) {
		return swcImage;
	}

	/**
	 * Every element must be a ClasspathEntry, or the cast fails.
	 */
	public String getText(Object element) {
		return ((ClasspathEntry) element).name;
	}

	public void dispose() {
		swcImage.dispose();
		super.dispose();
	}

}
