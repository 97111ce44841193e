package com.mitator.fdt.internal.ui.util;

import com.mitator.fdt.internal.ui.views.flashExplorer.OverlayCompositeExtension;
import com.mitator.fdt.ui.FDTPluginImages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * Puts small overlay images on the corners of icons. Results are shared: the same base and overlay
 * in the same corner always give the same Image or ImageDescriptor, so label providers can call
 * these methods on every paint. The images stay owned by this class and must not be disposed by
 * callers.
 */
public class IconManager {

	private static final int TOP_LEFT = 0;
	private static final int TOP_RIGHT = 1;
	private static final int BOTTOM_LEFT = 2;
	private static final int BOTTOM_RIGHT = 3;

	private static final Map<Key, Image> images = new HashMap<Key, Image>();

	private static final Map<Key, ImageDescriptor> descriptors = new HashMap<Key, ImageDescriptor>();

	/**
	 * Cache key: base (an Image or ImageDescriptor, by identity), overlay descriptor and corner.
	 */
	private static final class Key {
		private final Object base;
		private final ImageDescriptor overlay;
		private final int corner;

		Key(Object base, ImageDescriptor overlay, int corner) {
			this.base = base;
			this.overlay = overlay;
			this.corner = corner;
		}

		public boolean equals(Object obj) {
			if (!(obj instanceof Key)) {
				return false;
			}
			Key other = (Key) obj;
			return other.base == base && other.overlay == overlay && other.corner == corner;
		}

		public int hashCode() {
			return System.identityHashCode(base) * 31 + System.identityHashCode(overlay) * 7 + corner;
		}
	}

	private IconManager() {
	}

	/**
	 * Overlay in the top-right corner.
	 */
	public static Image decorate(Image image, ImageDescriptor overlay) {
		return decorateImage(image, overlay, TOP_RIGHT);
	}

	public static Image decorateTopLeft(Image image, ImageDescriptor overlay) {
		return decorateImage(image, overlay, TOP_LEFT);
	}

	public static Image decorateBottomRight(Image image, ImageDescriptor overlay) {
		return decorateImage(image, overlay, BOTTOM_RIGHT);
	}

	public static ImageDescriptor decorateImageDescriptorTopLeft(ImageDescriptor descriptor, ImageDescriptor overlay) {
		return decorateDescriptor(descriptor, overlay, TOP_LEFT);
	}

	public static ImageDescriptor decorateImageDescriptorBottomLeft(ImageDescriptor descriptor, ImageDescriptor overlay) {
		return decorateDescriptor(descriptor, overlay, BOTTOM_LEFT);
	}

	/**
	 * The descriptor's image with the error overlay in the bottom-left corner.
	 */
	public static Image decorateWithError(ImageDescriptor descriptor) {
		return createImage(decorateDescriptor(descriptor, FDTPluginImages.OVR_ERROR, BOTTOM_LEFT));
	}

	/**
	 * The descriptor's image with the warning overlay in the bottom-left corner.
	 */
	public static Image decorateWithWarning(ImageDescriptor descriptor) {
		return createImage(decorateDescriptor(descriptor, FDTPluginImages.OVR_WARNING, BOTTOM_LEFT));
	}

	private static synchronized Image decorateImage(Image image, ImageDescriptor overlay, int corner) {
		// Without a base image or overlay there is nothing to draw on or with.
		if (image == null || image.isDisposed() || overlay == null) {
			return image;
		}
		Key key = new Key(image, overlay, corner);
		Image result = images.get(key);
		if (result == null || result.isDisposed()) {
			result = compose(image.getImageData(), overlay, corner).createImage();
			images.put(key, result);
		}
		return result;
	}

	private static synchronized ImageDescriptor decorateDescriptor(ImageDescriptor descriptor, ImageDescriptor overlay,
			int corner) {
		if (descriptor == null || overlay == null) {
			return descriptor;
		}
		Key key = new Key(descriptor, overlay, corner);
		ImageDescriptor result = descriptors.get(key);
		if (result == null) {
			result = compose(descriptor.getImageData(), overlay, corner);
			descriptors.put(key, result);
		}
		return result;
	}

	/**
	 * One shared image per decorated descriptor, kept in the image cache under the descriptor.
	 */
	private static synchronized Image createImage(ImageDescriptor descriptor) {
		Key key = new Key(descriptor, null, -1);
		Image result = images.get(key);
		if (result == null || result.isDisposed()) {
			result = descriptor.createImage();
			images.put(key, result);
		}
		return result;
	}

	private static OverlayCompositeExtension compose(ImageData base, ImageDescriptor overlay, int corner) {
		OverlayCompositeExtension composite = new OverlayCompositeExtension(base);
		ImageData data = overlay.getImageData();
		switch (corner) {
		case TOP_LEFT:
			composite.addTopLeft(data);
			break;
		case TOP_RIGHT:
			composite.addTopRight(data);
			break;
		case BOTTOM_LEFT:
			composite.addBottomLeft(data);
			break;
		default:
			composite.addBottomRight(data);
		}
		return composite;
	}
}
