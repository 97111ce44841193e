/*
 * Labels SDK SWC tree nodes with the last path segment first and the full path after it in
 * brackets, with the bracketed part in qualifier style.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.internal.ui.preferences.sdk.SwcTreeLabelProvider;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;

public class StyledSdkSwcTreeLabelProvider extends SwcTreeLabelProvider
		implements
			DelegatingStyledCellLabelProvider.IStyledLabelProvider {

	/**
	 * Plain text is blanked; getStyledText gets the text from the superclass directly.
	 */
	@Override
	public String getText(Object element) {
		return null;
	}

	public StyledString getStyledText(Object element) {

		String text = super.getText(element);
		int length = text.length();
		int lastSlash = text.lastIndexOf('/');
		if (lastSlash != -1) {
			text = text.substring(lastSlash + 1) + " [" + text + "]";
		}
		StyledString styled = new StyledString(text);

		if (lastSlash != -1) {
			// For "libs/a.swc": length 10, lastSlash 4, and the text becomes "a.swc [libs/a.swc]".
			// Styling starts at 10-4=6 and covers 12 characters, exactly "[libs/a.swc]".
			styled.setStyle(length - lastSlash, length + 2,
					StyledString.QUALIFIER_STYLER);
		}
		return styled;
	}

}
