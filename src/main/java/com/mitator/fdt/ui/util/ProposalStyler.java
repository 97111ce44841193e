/*
 * Turns proposal display strings into StyledStrings for content assist lists, marking part or all
 * of the text with the qualifier style.
 */
package com.mitator.fdt.ui.util;

import org.eclipse.jface.viewers.StyledString;

public class ProposalStyler {
	public static StyledString getStyledDisplayString(String displayString) {
		// Everything from the first hyphen onward gets the qualifier style. For example, in "foo -
		// Bar" the hyphen is at index 4, so the 5 characters "- Bar" are styled; a string with no
		// hyphen stays plain.
		int indexOf = displayString.indexOf("-");
		StyledString styledString = new StyledString(displayString);

		if (indexOf > -1) {
			styledString.setStyle(indexOf, displayString.length() - indexOf,
					StyledString.QUALIFIER_STYLER);
		}

		return styledString;
	}

	public static StyledString getStyledTemplateString(String displayString) {
		return new StyledString(displayString);
	}

	public static StyledString getStyledDisplayString(String displayString,
			boolean useCamelCaseCheck) {
		// With the flag set, the whole string takes the qualifier style; otherwise it is returned
		// plain.
		if (useCamelCaseCheck) {
			StyledString styledString = new StyledString(displayString);
			styledString.setStyle(0, styledString.length(),
					StyledString.QUALIFIER_STYLER);
			return styledString;
		}
		return new StyledString(displayString);
	}
}
