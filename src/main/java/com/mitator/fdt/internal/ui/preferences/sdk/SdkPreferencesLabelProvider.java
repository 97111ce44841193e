/*
 * Supplies labels for the SDK table. Column 0 shows the SDK name with an icon chosen by its state
 * (warning, error, otherwise plain), column 1 shows the AIR version and column 2 the absolute
 * path. Any other column index gives null text and no image.
 */
package com.mitator.fdt.internal.ui.preferences.sdk;

import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.internal.ui.util.IconManager;
import com.mitator.fdt.ui.FDTPluginImages;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SdkPreferencesLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * The three icons are built once per provider and shared by all rows.
	 */
	private Image sdkImage = FDTPluginImages.SDK.createImage();
	private Image sdkErrorImage;
	private Image sdkWarningImage;

	public SdkPreferencesLabelProvider() {
		super();

		sdkErrorImage = IconManager.decorateWithError(FDTPluginImages.SDK);
		sdkWarningImage = IconManager.decorateWithWarning(FDTPluginImages.SDK);
	}

	@Override
	public void dispose() {
		sdkImage.dispose();
		super.dispose();
	}

	public Image getColumnImage(Object element, int columnIndex) {
		ISdk sdk = (ISdk) element;
		// Only the name column carries an icon.
		if( columnIndex == 0) {
			switch( sdk.getState()) {
			case WARNING:
				return sdkWarningImage;
			case ERROR:
				return sdkErrorImage;
			default:
				return sdkImage;
			}
		}
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		String ret = null;
		switch( columnIndex) {
		case 0:
			ret = ((ISdk) element).getName();
			break;
		case 1:
			ret = ((ISdk) element).getAirVersion();
			break;
		case 2:
			ret = ((ISdk) element).getPath().getAbsolutePath();
			break;
		}
		return ret;
	}

}
