/*
 * Images are made on the display of the composite passed to the constructor. getImage opens an
 * icon file only on a cache miss, and dispose frees the cached images and empties the cache.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.ui.FDTPluginImages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Loads each icon from the file mapped to the element, caching the Image until dispose.
 */
public class StringIconLabelProvider extends LabelProvider implements IBaseLabelProvider {

	private Image swcImage = FDTPluginImages.SWC_LIBRARY.createImage();
	private final Map<String, File> iconMap;
	private final Composite parent;
	private final Map<Object, Image> imageCache = new HashMap<Object, Image>();

	public StringIconLabelProvider(Map<String, File> iconMap, Composite parent) {
		this.iconMap = iconMap;
		this.parent = parent;
	}

	public Image getImage(Object element) {
		// A file that could not be opened leaves no cache entry, so the next call for that element
		// tries the file again.
		Image image = imageCache.get(element);
		if (image != null) {
			return image;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(iconMap.get(element));
			image = new Image(parent.getDisplay(), in);
			imageCache.put(element, image);
			return image;
		} catch (FileNotFoundException e) {
			return null;
		} finally {
			// The stream stays null when opening failed, so only an opened stream is closed; a
			// failed close is ignored, since the image is already built.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void dispose() {
		for (Image image : imageCache.values()) {
			image.dispose();
		}
		imageCache.clear();
		super.dispose();
	}

}
