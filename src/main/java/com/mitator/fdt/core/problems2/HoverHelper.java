package com.mitator.fdt.core.problems2;

/**
 * Helpers for text shown in HTML hovers.
 */
public class HoverHelper {

	private HoverHelper() {
	}

	/**
	 * Escapes the characters HTML gives a meaning to, so that texts such as "Vector.&lt;int&gt;"
	 * show as written. A null text gives null.
	 */
	public static String replaceSpecialCharacters(String text) {
		if (text == null)
			return null;
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				result.append("&amp;");
				break;
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			default:
				result.append(c);
			}
		}
		return result.toString();
	}

}
