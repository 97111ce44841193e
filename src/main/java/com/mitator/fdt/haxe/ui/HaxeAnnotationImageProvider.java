/*
 * Chooses ruler images for Haxe error annotations. An annotation marked deleted gets a gray error
 * icon from this plugin, held in a single static field shared by every instance. Any other
 * annotation gets the workbench's shared error task image. Both descriptor methods return null, so
 * getManagedImage is the only source of images.
 */
package com.mitator.fdt.haxe.ui;

import java.util.concurrent.Callable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.texteditor.IAnnotationImageProvider;

public class HaxeAnnotationImageProvider implements IAnnotationImageProvider {

	/**
	 * Static, so every provider hands out the same gray Image from this holder.
	 */
	private static final LazyImageInitialiser grayedErrorImgRef =
			new LazyImageInitialiser(new Callable<Image>() {
				@Override
				public Image call() throws Exception {
					return AbstractUIPlugin.imageDescriptorFromPlugin(
							"com.mitator.fdt.haxe.ui", "/icons/error_gray.gif").
							createImage();
				}
			});

	public HaxeAnnotationImageProvider() {
	}

	public Image getManagedImage(Annotation annotation) {
		Image result = null;
		// Annotations marked deleted are drawn gray to tell them apart from current errors.
		if (annotation.isMarkedDeleted())
			result = grayedErrorImgRef.get();
		else {
			ISharedImages sharedImages =
					PlatformUI.getWorkbench().getSharedImages();
			result =
					sharedImages
							.getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
		}
		return result;
	}

	public String getImageDescriptorId(Annotation annotation) {
		return null;
	}

	public ImageDescriptor getImageDescriptor(String imageDescritporId) {
		return null;
	}
}
