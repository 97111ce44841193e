/*
 * Decides whether a typed prefix fits any candidate name: an empty prefix matches everything, a
 * null array matches nothing, and otherwise a case-insensitive prefix or camel-case match
 * succeeds.
 */
package com.mitator.fdt.ui.mxml.editor.completion.processor;

import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;

public class MXMLWordBeforValidator {
	
	public static boolean isWordBeforeCorrect(String wordBefore, String ... names) {
		if (wordBefore.equals("")) {
			return true;
		}
		if (names == null) {
			return false;
		}
		for (String name : names) {
			if (name.toLowerCase().startsWith(wordBefore.toLowerCase()) || CamelCaseMatcher.INSTANCE.matches(wordBefore, name)) {
				return true;
			}
		}
		return false;
	}
	
}
