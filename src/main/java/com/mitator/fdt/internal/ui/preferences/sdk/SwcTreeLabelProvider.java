/*
 * Supplies the names and icons for the library tree nodes. The icon kind is picked from the node's
 * entry and data fields, and then an error, warning or plain variant is chosen. Error wins over
 * warning in every case. The five plain images are created here and freed in dispose.
 */
package com.mitator.fdt.internal.ui.preferences.sdk;

import com.mitator.fdt.internal.core.resources.AutoLibFolder;
import com.mitator.fdt.internal.ui.util.IconManager;
import com.mitator.fdt.internal.ui.util.TreeNode;
import com.mitator.fdt.ui.FDTPluginImages;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SwcTreeLabelProvider extends LabelProvider {

	/**
	 * Each plain image comes from createImage and is owned by this provider.
	 */
	private Image swcImage = FDTPluginImages.SWC_LIBRARY.createImage();
	private Image swcWarningImage = IconManager
			.decorateWithWarning(FDTPluginImages.SWC_LIBRARY);
	private Image swcErrorImage = IconManager
			.decorateWithError(FDTPluginImages.SWC_LIBRARY);

	private Image alfImage = FDTPluginImages.AUTO_LIB_FOLDER.createImage();
	private Image alfWarningImage = IconManager
			.decorateWithWarning(FDTPluginImages.AUTO_LIB_FOLDER);
	private Image alfErrorImage = IconManager
			.decorateWithError(FDTPluginImages.AUTO_LIB_FOLDER);

	private Image folderImage = FDTPluginImages.FOLDER.createImage();
	private Image folderWarningImage = IconManager
			.decorateWithWarning(FDTPluginImages.FOLDER);
	private Image folderErrorImage = IconManager
			.decorateWithError(FDTPluginImages.FOLDER);

	private Image asDocImage = FDTPluginImages.JAVADOC_ICON.createImage();
	private Image asDocWarningImage = IconManager
			.decorateWithWarning(FDTPluginImages.JAVADOC_ICON);
	private Image asDocErrorImage = IconManager
			.decorateWithError(FDTPluginImages.JAVADOC_ICON);

	private Image sourceImage = FDTPluginImages.SOURCE_FOLDER.createImage();
	private Image sourceWarningImage = IconManager
			.decorateWithWarning(FDTPluginImages.SOURCE_FOLDER);
	private Image sourceErrorImage = IconManager
			.decorateWithError(FDTPluginImages.SOURCE_FOLDER);

	public SwcTreeLabelProvider() {
		super();
	}

	@SuppressWarnings("unchecked")
	public String getText(Object element) {
		if (element instanceof TreeNode) {
			return ((TreeNode) element).name;
		} else
			return super.getText(element);
	}

	@SuppressWarnings("unchecked")
	public Image getImage(Object element) {
		// Elements are expected to be TreeNode instances; any other type fails this cast.
		TreeNode node = ((TreeNode) element);
		// With neither entry nor data the node is a folder, such as the path-named folders built
		// by SdkSwcTreeFactory.
		if (node.entry == null && node.data == null)
			return node.hasError ? folderErrorImage
					: (node.hasWarning ? folderWarningImage : folderImage);
		if (node.data instanceof AutoLibFolder)
			return node.hasError ? alfErrorImage
					: (node.hasWarning ? alfWarningImage : alfImage);
		else if (node.data instanceof TreeNode) {
			// A node whose data is another node is one of that node's children. The child at index
			// 0, matching ASDOC_CHILD, gets the documentation icon; any other child gets the
			// source-folder icon.
			TreeNode parent = (TreeNode) node.data;
			if (parent.children.get(0) == node)
				return node.hasError ? asDocErrorImage : (node.hasWarning ? asDocWarningImage
						: asDocImage);
			return node.hasError ? sourceErrorImage : (node.hasWarning ? sourceWarningImage
					: sourceImage);
		}
		// Remaining nodes are treated as library files.
		return node.hasError ? swcErrorImage : (node.hasWarning ? swcWarningImage
				: swcImage);
	}

	public void dispose() {
		// The warning and error variants are shared from IconManager's cache and stay alive.
		Image[] images = { swcImage, alfImage, folderImage, asDocImage, sourceImage };
		for (Image image : images)
			image.dispose();
		super.dispose();
	}

}
