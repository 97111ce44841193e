/*
 * Supplies names and icons for ISdk elements in an SDK viewer, and gives a warning-decorated icon
 * to any SDK that is absent from the valid set; only column 0 has content.
 */
package com.mitator.fdt.internal.ui.composites;

import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.internal.ui.util.IconManager;
import com.mitator.fdt.ui.FDTPluginImages;

import java.util.Collection;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SdkComboLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	private Image sdkImage;
	private Image sdkWarningImage;

	/**
	 * This has to be set through setValidSdks before the viewer asks for images, because getImage
	 * calls contains on it.
	 */
	private Collection<ISdk> validSdks;

	public SdkComboLabelProvider() {
		sdkImage = FDTPluginImages.SDK.createImage();
		sdkWarningImage = IconManager.decorateWithWarning(FDTPluginImages.SDK);
	}

	public String getText(Object element) {
		return ((ISdk) element).getName();
	}

	public void setValidSdks(Collection<ISdk> validSdks) {
		this.validSdks = validSdks;
	}

	@Override
	public Image getImage(Object element) {
		// Membership is decided by contains on the supplied collection.
		return validSdks.contains(element) ? sdkImage : sdkWarningImage;
	}

	@Override
	public void dispose() {
		sdkImage.dispose();
		super.dispose();
	}

	public Image getColumnImage(Object element, int columnIndex) {
		// Only the first column gets an image; other columns get null here and empty text below.
		return columnIndex == 0 ? getImage(element) : null;
	}

	public String getColumnText(Object element, int columnIndex) {
		return columnIndex == 0 ? getText(element) : "";
	}

}
