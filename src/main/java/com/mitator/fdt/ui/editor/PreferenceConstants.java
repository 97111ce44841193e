/*
 * Holds editor preference key strings: three suffixes for bold, italic and color settings, and
 * three keys named for closing brackets, strings and braces.
 */
package com.mitator.fdt.ui.editor;

/**
 * Editor preference constants
 */
public interface PreferenceConstants {

	final String EDITOR_BOLD_SUFFIX = "_bold";
	final String EDITOR_ITALIC_SUFFIX = "_italic";
	final String EDITOR_COLOR_SUFFIX = "_color";	
	public final static String EDITOR_CLOSE_BRACKETS = "CLOSE_BRACKETS";
	public final static String EDITOR_CLOSE_STRINGS = "CLOSE_STRINGS";
	public final static String EDITOR_CLOSE_BRACES = "CLOSE_BRACES";

}
