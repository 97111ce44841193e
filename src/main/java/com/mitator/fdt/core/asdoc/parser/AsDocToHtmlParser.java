/*
 * Keeps a static table from doc tag names to display labels, for example return to Returns:, next
 * to static helpers that work on doc text.
 */
package com.mitator.fdt.core.asdoc.parser;

import java.util.HashMap;

public class AsDocToHtmlParser {

	private static final HashMap<String, String> tagMap = new HashMap<String, String>();

	static {
		tagMap
				.put(
						"author",
						"Author:");

		tagMap
				.put(
						"return",
						"Returns:");
		tagMap.put("since", "Since:");
		tagMap.put("deprecated", "Deprecated:");
		tagMap.put("version", "Version:");
	}


	public static String buildAsDoc(String image) {
		return image;
	}

	/**
	 * Splits at the first whitespace character: for "param x the value" with start 0 it yields
	 * "param" and "x the value"; with no whitespace both parts stay empty strings.
	 */
	private static String[] splitJavaDoc(String element, int start) {
		String[] res = { "", "" };
		for (int i = 0; i < element.length(); i++) {
			char c = element.charAt(i);
			if (Character.isWhitespace(c)) {
				res[0] = element.substring(start, i);
				res[1] = element.substring(i + 1);
				return res;
			}
		}
		return res;
	}
}
