package com.mitator.fdt.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Keeps one Color per RGB value for the scanners and editors that share it. The colors live until
 * dispose is called by the owner (the editor or the preview composite).
 */
public class ColorCache {

	private final Map<RGB, Color> fColors = new HashMap<RGB, Color>();

	/**
	 * Returns the color for the given value, creating it on first use. A null value gives null,
	 * which leaves the text attribute with the default color.
	 */
	public Color getColor(RGB rgb) {
		if (rgb == null) {
			return null;
		}
		synchronized (fColors) {
			Color color = fColors.get(rgb);
			if (color == null || color.isDisposed()) {
				color = new Color(Display.getDefault(), rgb);
				fColors.put(rgb, color);
			}
			return color;
		}
	}

	/**
	 * Releases every color created by this cache.
	 */
	public void dispose() {
		synchronized (fColors) {
			for (Color color : fColors.values()) {
				color.dispose();
			}
			fColors.clear();
		}
	}
}
