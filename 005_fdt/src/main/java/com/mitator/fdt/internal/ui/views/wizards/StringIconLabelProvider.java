package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.ui.FDTPluginImages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Loads each icon from the file mapped to the element, creating a new Image on every call.
 */
public class StringIconLabelProvider extends LabelProvider implements IBaseLabelProvider {

	private Image swcImage = FDTPluginImages.SWC_LIBRARY.createImage();
	private final Map<String, File> iconMap;
	private final Composite parent;

	public StringIconLabelProvider(Map<String, File> iconMap, Composite parent) {
		this.iconMap = iconMap;
		this.parent = parent;
	}

	public Image getImage(Object element) {
		try {
			return new Image(parent.getDisplay(), new FileInputStream(iconMap.get(element)));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

}
