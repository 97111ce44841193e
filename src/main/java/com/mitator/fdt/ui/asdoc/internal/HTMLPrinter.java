package com.mitator.fdt.ui.asdoc.internal;

import java.util.Locale;

/**
 * Small helpers for the HTML the AsDoc view shows.
 */
public class HTMLPrinter {

	private static final String BODY = "<body";
	private static final String STYLE = "style=\"";

	private HTMLPrinter() {
	}

	/**
	 * Adds CSS declarations to the style attribute of the page's body tag, e.g. "direction:rtl".
	 * They go in front of a style attribute the body already has; a page without a body tag is
	 * wrapped in one.
	 */
	public static void insertStyles(StringBuffer buffer, String[] styles) {
		if (styles == null || styles.length == 0) {
			return;
		}
		StringBuilder declarations = new StringBuilder();
		for (String style : styles) {
			if (declarations.length() > 0) {
				declarations.append("; ");
			}
			declarations.append(style);
		}
		String lower = buffer.toString().toLowerCase(Locale.ENGLISH);
		int body = lower.indexOf(BODY);
		if (body == -1) {
			buffer.insert(0, BODY + " " + STYLE + declarations + "\">");
			buffer.append("</body>");
			return;
		}
		int end = lower.indexOf('>', body);
		int style = lower.indexOf(STYLE, body);
		if (style != -1 && (end == -1 || style < end)) {
			buffer.insert(style + STYLE.length(), declarations + "; ");
		} else {
			buffer.insert(body + BODY.length(), " " + STYLE + declarations + "\"");
		}
	}
}
