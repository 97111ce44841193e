/*
 * Removes every angle-bracketed tag from a string by replacing each match with nothing.
 */
package com.mitator.fdt.internal.core.text;

import java.util.regex.Pattern;

public class HTMLUtil {
	private static final Pattern fHTMLPattern = Pattern.compile("<[^>]*>"); //$NON-NLS-1$
	
	public static String stripHtml(String htmlString) {
		return fHTMLPattern.matcher(htmlString).replaceAll(""); //$NON-NLS-1$ 
	}


}
