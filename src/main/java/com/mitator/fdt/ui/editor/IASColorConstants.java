/*
 * Keys for syntax-coloring settings, where each constant's value is the same text as its name.
 * CharacterScanner passes CHARACTER to getToken to look up the color for character literals.
 */
package com.mitator.fdt.ui.editor;

public interface IASColorConstants {

	public static final String AS_KEYWORD = "AS_KEYWORD";
	public static final String AS_TYPE = "AS_TYPE";
	public static final String AS_DEFAULT = "AS_DEFAULT";
	public static final String AS_CORE = "AS_CORE";

	public static final String AS_PUBLIC = "AS_PUBLIC";
	public static final String AS_PRIVATE = "AS_PRIVATE";
	public static final String AS_RETURN = "AS_RETURN";
	public static final String AS_CONSTANTS = "AS_CONSTANTS";

	public static final String SINGLELINE_COMMENT = "SINGLELINE_COMMENT";
	public static final String SINGLELINE_COMMENT_TODO = "SINGLELINE_COMMENT_TODO";
	public static final String MULTILINE_COMMENT = "MULTILINE_COMMENT";
	public static final String MULTILINE_COMMENT_TODO = "MULTILINE_COMMENT_TODO";

	public static final String JAVADOC = "JAVADOC";
	public static final String JAVADOC_KEYWORD = "JAVADOC_KEYWORD";
	public static final String JAVADOC_TAG = "JAVADOC_TAG";
	public static final String JAVADOC_TODO = "JAVADOC_TODO";
	public static final String JAVADOC_LINK = "JAVADOC_LINK";

	public static final String STRING = "STRING";
	public static final String CHARACTER = "CHARACTER";

	public static final String AS_PROTECTED = "AS_PROTECTED";

	public static final String AS_INTERNAL = "AS_INTERNAL";
}
