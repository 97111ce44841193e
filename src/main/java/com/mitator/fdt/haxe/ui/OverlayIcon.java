package com.mitator.fdt.haxe.ui;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * Utility class used to create an overlay icon image.
 */
public class OverlayIcon extends CompositeImageDescriptor {

	private final ImageDescriptor background;

	private final ImageDescriptor overlay;

	public OverlayIcon(ImageDescriptor background, ImageDescriptor overlay) {
		this.background = background;
		this.overlay = overlay;
	}

	protected void drawCompositeImage(int width, int height) {
		ImageData bg;
		// A missing background descriptor, or one without image data, falls back to
		// DEFAULT_IMAGE_DATA.
		if (background == null || (bg = background.getImageData()) == null) {
			bg = DEFAULT_IMAGE_DATA;
		}
		drawImage(bg, 0, 0);
		if (overlay != null) {
			// The overlay is drawn at the bottom-left corner. A 16-pixel-high background with a
			// 7-pixel overlay gives y = 9.
			int y = getSize().y;
			ImageData data = overlay.getImageData();
			y -= data.height;
			drawImage(data, 0, y);
		}
	}

	/**
	 * The composite takes the size of the background image, or of DEFAULT_IMAGE_DATA when
	 * no background image data is available.
	 */
	protected Point getSize() {
		ImageData data = background != null ? background.getImageData() : null;
		if (data == null) {
			data = DEFAULT_IMAGE_DATA;
		}
		return new Point(data.width, data.height);
	}
}
