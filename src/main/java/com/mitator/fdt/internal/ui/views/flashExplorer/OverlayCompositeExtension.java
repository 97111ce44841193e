package com.mitator.fdt.internal.ui.views.flashExplorer;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * A 16x16 image descriptor that draws small overlays on the corners of a base image. The base
 * image goes first, then the top-left, top-right, bottom-left and bottom-right overlays.
 */
public class OverlayCompositeExtension extends CompositeImageDescriptor {

	private final ImageData fBackground;

	/**
	 * Each corner holds one overlay, so a later add call replaces the earlier one for the same
	 * corner.
	 */
	private ImageData topLeft;

	private ImageData topRight;

	private ImageData bottomLeft;

	private ImageData bottomRight;

	public OverlayCompositeExtension(ImageData background) {
		fBackground = background;
	}

	public void addTopLeft(ImageData imageData) {
		topLeft = imageData;
	}

	public void addTopRight(ImageData imageData) {
		topRight = imageData;
	}

	public void addBottomLeft(ImageData imageData) {
		bottomLeft = imageData;
	}

	public void addBottomRight(ImageData imageData) {
		bottomRight = imageData;
	}

	/*
	 * @see CompositeImageDescriptor#drawCompositeImage(int, int)
	 */
	protected void drawCompositeImage(int width, int height) {
		if (fBackground != null) {
			drawImage(fBackground, 0, 0);
		}
		// Each overlay is aligned to its corner by its own size; an 8x8 overlay on the right or
		// bottom lands at offset 8.
		if (topLeft != null) {
			drawImage(topLeft, 0, 0);
		}
		if (topRight != null) {
			drawImage(topRight, width - topRight.width, 0);
		}
		if (bottomLeft != null) {
			drawImage(bottomLeft, 0, height - bottomLeft.height);
		}
		if (bottomRight != null) {
			drawImage(bottomRight, width - bottomRight.width, height - bottomRight.height);
		}
	}

	/*
	 * @see CompositeImageDescriptor#getSize()
	 */
	protected Point getSize() {
		return new Point(16, 16);
	}
}
