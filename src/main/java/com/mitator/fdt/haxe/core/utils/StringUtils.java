package com.mitator.fdt.haxe.core.utils;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Splits at every character the matcher accepts; the separators are dropped and empty segments
	 * between two separators are kept, so positions stay aligned. For example, "a:?b" split on ':'
	 * gives {"a", "?b"} and "K::V" gives {"K", "", "V"}. A null string gives null and an empty
	 * string an empty array.
	 */
	public static String[] splitOn(String string, CharMatcher separator) {
		if (string == null) {
			return null;
		}
		if (string.length() == 0) {
			return new String[0];
		}
		List<String> segments = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i < string.length(); i++) {
			if (separator.match(string.charAt(i))) {
				segments.add(string.substring(start, i));
				start = i + 1;
			}
		}
		segments.add(string.substring(start));
		return segments.toArray(new String[segments.size()]);
	}
}
