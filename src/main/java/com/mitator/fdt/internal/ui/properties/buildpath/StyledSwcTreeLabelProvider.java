/*
 * Labels SWC tree nodes with the superclass text. For a ClasspathEntryWrap holding a linked file,
 * it appends the file's OS location in brackets, or "not found" when the location cannot be
 * resolved. Only the appended part gets qualifier style.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.internal.ui.preferences.sdk.SwcTreeLabelProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;

public class StyledSwcTreeLabelProvider extends SwcTreeLabelProvider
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
		if (element instanceof ClasspathEntryWrap) {
			ClasspathEntryWrap classpathEntryWrap = (ClasspathEntryWrap) element;

			if (classpathEntryWrap.data instanceof IFile) {
				IFile file = (IFile) classpathEntryWrap.data;
				if (file.isLinked()) {
					String osString = file.getLocation() == null
							? "not found"
							: file.getLocation().toOSString();
					text += " [" + osString + "]";
				}
			}
		}
		StyledString styled = new StyledString(text);
		// Styling starts where the original text ends. When nothing was appended the range is
		// empty: "a.swc" stays unstyled, while "a.swc [C:\x\a.swc]" styles from offset 5 to the
		// end.
		styled.setStyle(length, text.length() - length,
				StyledString.QUALIFIER_STYLER);

		return styled;
	}

}
