/*
 * Labels project templates in the template selection viewer with their name and an icon loaded
 * from the template's icon file. Each image is created once per element and cached until dispose
 * frees all of them. A template without an icon file gets a generic error icon, and one whose file
 * cannot be opened gets no image.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.preferences.projectTemplate.IRawProjectTemplate;
import com.mitator.fdt.ui.FDTPluginImages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class TemplateSelectionLabelProvider extends LabelProvider {

	private final Shell shell;
	private Map<Object, Image> imageMap = new HashMap<Object, Image>();

	public TemplateSelectionLabelProvider(Shell shell) {
		this.shell = shell;
	}

	public String getText(Object element) {
		return ((IRawProjectTemplate) element).getName();
	}

	/**
	 * Misses are cached too: a template whose icon file can't be found is stored with a null
	 * image, so later calls return null without reopening the file.
	 */
	public Image getImage(Object element) {
		if (!imageMap.containsKey(element)) {
			try {
				File iconFile = ((IRawProjectTemplate) element).getIconFile();
				Image image;
				if (iconFile == null)
					image = FDTPluginImages.getImageDescriptor("icons/full/elcl16/errorBig.gif").createImage();
				else {
					FileInputStream in = new FileInputStream(iconFile);
					try {
						image = new Image(shell.getDisplay(), in);
					} finally {
						// A failure while closing the stream is ignored, because the image has
						// already been read.
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
				imageMap.put(element, image);
			} catch (FileNotFoundException e) {
				imageMap.put(element, null);
			}
		}
		return imageMap.get(element);
	}

	/**
	 * This provider owns every cached image, so they are disposed here before the map is cleared.
	 */
	public void dispose() {
		for (Image image : imageMap.values())
			if (image != null)
				image.dispose();
		imageMap.clear();
		super.dispose();
	}

}
