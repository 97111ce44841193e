package com.mitator.fdt.ui.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * One table of images shared by the label providers and proposals: each image descriptor is turned
 * into an Image once and reused. The images are disposed when the display is.
 */
public class SWTResourceUtil {

	private static Map<ImageDescriptor, Image> imageTable;

	private SWTResourceUtil() {
	}

	/**
	 * The shared table from image descriptor to the image made of it. Callers put the images they
	 * create; the table owns them.
	 */
	public static synchronized Map<ImageDescriptor, Image> getImageTable() {
		if (imageTable == null) {
			imageTable = new HashMap<ImageDescriptor, Image>();
			final Display display = Display.getDefault();
			// Label providers are also asked from jobs (the debug views' label jobs), and
			// disposeExec may only be called on the display's thread.
			display.asyncExec(new Runnable() {
				public void run() {
					display.disposeExec(new Runnable() {
						public void run() {
							disposeImages();
						}
					});
				}
			});
		}
		return imageTable;
	}

	private static synchronized void disposeImages() {
		if (imageTable == null) {
			return;
		}
		for (Iterator<Image> i = imageTable.values().iterator(); i.hasNext();) {
			Image image = i.next();
			if (image != null && !image.isDisposed()) {
				image.dispose();
			}
		}
		imageTable = null;
	}
}
